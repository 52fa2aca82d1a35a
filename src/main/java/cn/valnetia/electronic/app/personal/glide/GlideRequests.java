package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.e_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.p.h_2;
import com.bumptech.glide.p.m;
import com.bumptech.glide.s.g_2;

import java.io.File;
import java.net.URL;

/**
 * All warnings are suppressed mainly for the unchecked casts of the builders returned by the
 * parent.
 */
@SuppressWarnings("all")
public class GlideRequests extends l_2
{
    public GlideRequests(@NonNull e_2 glide, @NonNull h_2 lifecycle,
                         @NonNull m requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public GlideRequests addDefaultRequestListener(g_2<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    /**
     * Keeps the stored options always a GlideOptions. Any other options object is copied into a
     * new GlideOptions through apply, so code that expects GlideOptions never sees the plain type.
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.s.h_2 toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    /**
     * Synchronized on this manager, the same lock setDefaultRequestOptions takes, so the two calls
     * do not interleave.
     */
    @NonNull
    @CheckResult
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull com.bumptech.glide.s.h_2 requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull com.bumptech.glide.s.h_2 requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The casts in asBitmap, asDrawable, asFile, asGif, download and the load methods succeed only
     * if the parent builds its requests through this method.
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<com.bumptech.glide.load.q.g.c_2> asGif() {
        return (GlideRequest<com.bumptech.glide.load.q.g.c_2>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Here String maps to load_4. In GlideRequest, String is load_5, so the number depends on
     * whether a chain starts from GlideRequests or from a GlideRequest.
     */
    @Override
    public Object load(@Nullable Bitmap bitmap) {
        return load_2(bitmap);
    }

    @Override
    public Object load(@Nullable Drawable drawable) {
        return load_3(drawable);
    }

    @Override
    public Object load(@Nullable String string) {
        return load_4(string);
    }

    @Override
    public Object load(@Nullable Uri uri) {
        return load_5(uri);
    }

    @Override
    public Object load(@Nullable File file) {
        return load_6(file);
    }

    @Override
    public Object load(@RawRes @DrawableRes @Nullable
        Integer resourceId) {
        return load_7(resourceId);
    }

    @Deprecated
    @Override
    public Object load(@Nullable URL url) {
        return load_8(url);
    }

    @Override
    public Object load(@Nullable byte[] model) {
        return load_9(model);
    }

    @Override
    public Object load(@Nullable Object model) {
        return load_10(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_2(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load_2(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_3(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load_3(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_4(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load_4(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_5(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load_5(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_6(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load_6(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_7(@RawRes @DrawableRes @Nullable
        Integer resourceId) {
        return (GlideRequest<Drawable>) super.load_7(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_8(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load_8(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_9(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load_9(model);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load_10(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load_10(model);
    }
}
