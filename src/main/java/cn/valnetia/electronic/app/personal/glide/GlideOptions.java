/*
 * Request options that re-declare RequestOptions' chaining methods with GlideOptions as the return
 * type, so a chain begun here keeps this type. Each instance method calls the RequestOptions
 * version and casts its result, which holds because those calls return this object or a clone of
 * it. Static factories start a fresh instance with one option set, except six that build a shared
 * instance on first call and hand it out again, auto-cloned so later chained calls copy it rather
 * than change it.
 */
package cn.valnetia.electronic.app.personal.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * This field and the five below hold the shared results of the caching factories and stay null
     * until each factory's first call. Because each is auto-cloned,
     * centerCropTransform().override(100) returns a new copy and the shared one keeps only the
     * center crop.
     */
    private static GlideOptions fitCenterTransform0;

    private static GlideOptions centerInsideTransform1;
    private static GlideOptions centerCropTransform2;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions noTransformation4;
    private static GlideOptions noAnimation5;

    /**
     * Starts from a fresh instance, so the given transformation is the only option set.
     */
    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new GlideOptions().transform(transformation);
    }

    /**
     * Built on first call and reused after; center crop scales the image to fill the target and
     * crops the overflow.
     */
    public static GlideOptions centerCropTransform()
    {
        if (centerCropTransform2 == null) {
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    /**
     * Center inside only scales an image down, while fitCenterTransform also scales small images
     * up to fit.
     */
    public static GlideOptions centerInsideTransform()
    {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    /**
     * Circle crop center-crops to a square and masks it to a circle.
     */
    public static GlideOptions circleCropTransform()
    {
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    /**
     * Limits the load to decoders that produce the given resource class.
     */
    public static GlideOptions decodeTypeOf(Class<?> resourceClass)
    {
        return new GlideOptions().decode(resourceClass);
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy)
    {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy strategy)
    {
        return new GlideOptions().downsample(strategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format)
    {
        return new GlideOptions().encodeFormat(format);
    }

    public static GlideOptions encodeQualityOf(int quality)
    {
        return new GlideOptions().encodeQuality(quality);
    }

    public static GlideOptions errorOf(Drawable drawable)
    {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions fitCenterTransform()
    {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    public static GlideOptions formatOf(DecodeFormat format)
    {
        return new GlideOptions().format(format);
    }

    /**
     * The frame time is in microseconds and selects which video frame is decoded.
     */
    public static GlideOptions frameOf(long frameTime)
    {
        return new GlideOptions().frame(frameTime);
    }

    /**
     * Turns off the transition shown when the loaded resource replaces the placeholder.
     */
    public static GlideOptions noAnimation()
    {
        if (noAnimation5 == null) {
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    /**
     * dontTransform drops every transformation, including the default one Glide derives from an
     * ImageView's scale type.
     */
    public static GlideOptions noTransformation()
    {
        if (noTransformation4 == null) {
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    public static <T> GlideOptions option(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions overrideOf(int width, int height)
    {
        return new GlideOptions().override(width, height);
    }

    /**
     * A single size means a square: overrideOf(200) asks for the same 200 by 200 decode as
     * overrideOf(200, 200).
     */
    public static GlideOptions overrideOf(int size)
    {
        return new GlideOptions().override(size);
    }

    public static GlideOptions placeholderOf(Drawable drawable)
    {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions placeholderOf(int resourceId)
    {
        return new GlideOptions().placeholder(resourceId);
    }

    public static GlideOptions priorityOf(com.bumptech.glide.Priority priority)
    {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions signatureOf(Key signature)
    {
        return new GlideOptions().signature(signature);
    }

    /**
     * The multiplier scales the target size and must lie between 0 and 1, else
     * IllegalArgumentException; 0.5 on a 400 by 300 view decodes at 200 by 150.
     */
    public static GlideOptions sizeMultiplierOf(float sizeMultiplier)
    {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skip)
    {
        return new GlideOptions().skipMemoryCache(skip);
    }

    /**
     * The timeout is in milliseconds and governs network fetches.
     */
    public static GlideOptions timeoutOf(int timeout)
    {
        return new GlideOptions().timeout(timeout);
    }

    public static GlideOptions errorOf(int resourceId)
    {
        return new GlideOptions().error(resourceId);
    }

    /**
     * Copies every option set in the given options onto this one, overwriting values already set
     * here.
     */
    public GlideOptions apply(BaseRequestOptions<?> options)
    {
        return (GlideOptions)super.apply(options);
    }

    /**
     * Locks these options and marks them so each later change returns an altered clone instead of
     * modifying this object.
     */
    public GlideOptions autoClone()
    {
        return (GlideOptions)super.autoClone();
    }

    public GlideOptions centerCrop()
    {
        return (GlideOptions)super.centerCrop();
    }

    public GlideOptions centerInside()
    {
        return (GlideOptions)super.centerInside();
    }

    public GlideOptions circleCrop()
    {
        return (GlideOptions)super.circleCrop();
    }

    public GlideOptions decode(Class<?> resourceClass)
    {
        return (GlideOptions)super.decode(resourceClass);
    }

    /**
     * Keeps decoded bitmaps out of hardware memory so their pixels remain readable in software.
     */
    public GlideOptions disallowHardwareConfig()
    {
        return (GlideOptions)super.disallowHardwareConfig();
    }

    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy)
    {
        return (GlideOptions)super.diskCacheStrategy(strategy);
    }

    public GlideOptions dontAnimate()
    {
        return (GlideOptions)super.dontAnimate();
    }

    public GlideOptions dontTransform()
    {
        return (GlideOptions)super.dontTransform();
    }

    public GlideOptions downsample(DownsampleStrategy strategy)
    {
        return (GlideOptions)super.downsample(strategy);
    }

    public GlideOptions encodeFormat(Bitmap.CompressFormat format)
    {
        return (GlideOptions)super.encodeFormat(format);
    }

    public GlideOptions encodeQuality(int quality)
    {
        return (GlideOptions)super.encodeQuality(quality);
    }

    public GlideOptions fitCenter()
    {
        return (GlideOptions)super.fitCenter();
    }

    public GlideOptions format(DecodeFormat format)
    {
        return (GlideOptions)super.format(format);
    }

    public GlideOptions frame(long frameTime)
    {
        return (GlideOptions)super.frame(frameTime);
    }

    /**
     * After locking, any change made without autoClone throws IllegalStateException.
     */
    public GlideOptions lock()
    {
        return (GlideOptions)super.lock();
    }

    /**
     * When true, the load fails unless the resource is already cached in memory or on disk.
     */
    public GlideOptions onlyRetrieveFromCache(boolean flag)
    {
        return (GlideOptions)super.onlyRetrieveFromCache(flag);
    }

    /**
     * Optional transformations skip resource types they cannot handle instead of failing the load;
     * the same holds for optionalTransform against transform.
     */
    public GlideOptions optionalCenterCrop()
    {
        return (GlideOptions)super.optionalCenterCrop();
    }

    public GlideOptions optionalCenterInside()
    {
        return (GlideOptions)super.optionalCenterInside();
    }

    public GlideOptions optionalCircleCrop()
    {
        return (GlideOptions)super.optionalCircleCrop();
    }

    public GlideOptions optionalFitCenter()
    {
        return (GlideOptions)super.optionalFitCenter();
    }

    public GlideOptions priority(com.bumptech.glide.Priority priority)
    {
        return (GlideOptions)super.priority(priority);
    }

    public <Y> GlideOptions set(Option<Y> option, Y value)
    {
        return (GlideOptions)super.set(option, value);
    }

    /**
     * The signature becomes part of the cache key, so changing it makes earlier cached results
     * miss.
     */
    public GlideOptions signature(Key signature)
    {
        return (GlideOptions)super.signature(signature);
    }

    public GlideOptions sizeMultiplier(float sizeMultiplier)
    {
        return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
    }

    public GlideOptions skipMemoryCache(boolean skip)
    {
        return (GlideOptions)super.skipMemoryCache(skip);
    }

    /**
     * The theme is used when resolving drawable resource ids for this load.
     */
    public GlideOptions theme(Resources.Theme theme)
    {
        return (GlideOptions)super.theme(theme);
    }

    public GlideOptions timeout(int timeout)
    {
        return (GlideOptions)super.timeout(timeout);
    }

    /**
     * Behaves like the varargs transform below.
     */
    @SafeVarargs
    @Deprecated
    public final GlideOptions transforms(Transformation<Bitmap>... transformations)
    {
        return (GlideOptions)super.transforms(transformations);
    }

    public GlideOptions useAnimationPool(boolean flag)
    {
        return (GlideOptions)super.useAnimationPool(flag);
    }

    /**
     * Runs source fetches on an unbounded pool instead of the limited source pool.
     */
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag)
    {
        return (GlideOptions)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Object.clone keeps the runtime class, so the cast succeeds; the copy comes back unlocked and
     * without auto-clone, free to change.
     */
    public GlideOptions clone()
    {
        return (GlideOptions)super.clone();
    }

    public GlideOptions error(Drawable drawable)
    {
        return (GlideOptions)super.error(drawable);
    }

    /**
     * The fallback shows when the model is null; without one, a null model shows the error
     * drawable, which otherwise appears when a load fails.
     */
    public GlideOptions fallback(Drawable drawable)
    {
        return (GlideOptions)super.fallback(drawable);
    }

    public GlideOptions optionalTransform(Transformation<Bitmap> transformation)
    {
        return (GlideOptions)super.optionalTransform(transformation);
    }

    public GlideOptions override(int width, int height)
    {
        return (GlideOptions)super.override(width, height);
    }

    public GlideOptions placeholder(Drawable drawable)
    {
        return (GlideOptions)super.placeholder(drawable);
    }

    public GlideOptions error(int resourceId)
    {
        return (GlideOptions)super.error(resourceId);
    }

    public GlideOptions fallback(int resourceId)
    {
        return (GlideOptions)super.fallback(resourceId);
    }

    public <Y> GlideOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation)
    {
        return (GlideOptions)super.optionalTransform(resourceClass, transformation);
    }

    public GlideOptions override(int size)
    {
        return (GlideOptions)super.override(size);
    }

    public GlideOptions placeholder(int resourceId)
    {
        return (GlideOptions)super.placeholder(resourceId);
    }

    public GlideOptions transform(Transformation<Bitmap> transformation)
    {
        return (GlideOptions)super.transform(transformation);
    }

    /**
     * The transformations run in the given order as one combined transformation.
     */
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... transformations)
    {
        return (GlideOptions)super.transform(transformations);
    }

    /**
     * Applies the transformation to resources of the given class only.
     */
    public <Y> GlideOptions transform(Class<Y> resourceClass, Transformation<Y> transformation)
    {
        return (GlideOptions)super.transform(resourceClass, transformation);
    }
}
