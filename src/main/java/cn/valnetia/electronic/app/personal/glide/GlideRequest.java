package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.e_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.load.b;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.s.a;
import com.bumptech.glide.s.g_2;

import java.io.File;
import java.net.URL;

/**
 * 把GlideApp生成的RequestBuilder替换成GlideRequest。
 */
public class GlideRequest<TranscodeType> extends k_2<TranscodeType> implements Cloneable
{

    /**
     * Copying constructor: builds a request for another result class from an existing builder.
     * getDownloadOnlyRequest uses it to turn this request into a File request.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, k_2<?> other) {
        super(transcodeClass, other);
    }

    /**
     * GlideRequests.as uses this constructor, so every builder it hands out starts as a
     * GlideRequest.
     */
    GlideRequest(@NonNull e_2 glide, @NonNull l_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override here only narrows the return type so chained calls keep GlideRequest's
     * methods. The cast succeeds only while the parent call returns this instance or another
     * GlideRequest; any other builder type fails with ClassCastException at the call.
     */
    @Override
    public GlideRequest<TranscodeType> addListener(g_2<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull m<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> transformClass,
                                                             @NonNull m<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformClass, transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> transformClass,
                                                     @NonNull m<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformClass, transformation);
    }

    @Override
    public GlideRequest<TranscodeType> transform(@NonNull m<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * The warnings are suppressed because the generic varargs array is handed straight to the
     * parent and is not stored or written here.
     */
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull m<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    /**
     * Deprecated and forwards to transforms; new code should call the varargs transform above,
     * which takes the same arguments.
     */
    @Deprecated
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    public GlideRequest<TranscodeType> transforms(@NonNull m<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> timeout(int timeoutMillis) {
        return (GlideRequest<TranscodeType>) super.timeout(timeoutMillis);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull j_2 strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(@NonNull  i_2 priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(
        @NonNull com.bumptech.glide.load.i_2<Y> option,
        @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull com.bumptech.glide.load.q.c.k_2 strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * The copy is typed GlideRequest<File>, so download-only requests stay in this class.
     * DOWNLOAD_ONLY_OPTIONS is applied to the copy, not to this request.
     */
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public GlideRequest<TranscodeType> transition(
        @NonNull com.bumptech.glide.m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> listener(g_2<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    public GlideRequest<TranscodeType> error(k_2<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(k_2<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(k_2<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> apply(@NonNull a<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    public GlideRequest<TranscodeType> format(@NonNull b decodeFormat) {
        return (GlideRequest<TranscodeType>) super.format(decodeFormat);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * The load overloads return Object and forward to the numbered load_N methods, which carry the
     * typed return. Callers that chain further must call load_N directly. In this class: Bitmap is
     * load_3, Drawable load_4, String load_5, Uri load_6, File load_7, Integer load_8, URL load_9,
     * byte[] load_10, Object load_2.
     */
    @Override
    public Object load(@Nullable Bitmap bitmap) {
        return load_3(bitmap);
    }

    @Override
    public Object load(@Nullable Drawable drawable) {
        return load_4(drawable);
    }

    @Override
    public Object load(@Nullable String string) {
        return load_5(string);
    }

    @Override
    public Object load(@Nullable Uri uri) {
        return load_6(uri);
    }

    @Override
    public Object load(@Nullable File file) {
        return load_7(file);
    }

    /**
     * One id parameter serves both raw and drawable resources, so both annotations are kept.
     */
    @Override
    public Object load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return load_8(resourceId);
    }

    @Deprecated
    @Override
    public Object load(@Nullable URL url) {
        return load_9(url);
    }

    @Override
    public Object load(@Nullable byte[] model) {
        return load_10(model);
    }

    /**
     * Java picks the overload at compile time from the declared type, so a String held in an
     * Object variable lands here and not in load_5.
     */
    @Override
    public Object load(@Nullable Object model) {
        return load_2(model);
    }

    /**
     * Typed forms behind load(...). The numbering differs from GlideRequests, so match these by
     * parameter type, not by number.
     */
    @Override
    public GlideRequest<TranscodeType> load_3(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load_3(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load_4(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load_4(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load_5(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load_5(string);
    }

    @Override
    public GlideRequest<TranscodeType> load_6(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load_6(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load_7(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load_7(file);
    }

    @Override
    public GlideRequest<TranscodeType> load_8(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load_8(resourceId);
    }

    @Deprecated
    @Override
    public GlideRequest<TranscodeType> load_9(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load_9(url);
    }

    @Override
    public GlideRequest<TranscodeType> load_10(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load_10(model);
    }

    @Override
    public GlideRequest<TranscodeType> load_2(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load_2(model);
    }
}
