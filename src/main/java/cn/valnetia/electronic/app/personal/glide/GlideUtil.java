/*
 * Static helpers that start Glide image loads into an ImageView. Each builds a RequestOptions with
 * placeholder, error drawable and, in most cases, a disk cache strategy, then chains load, an
 * optional thumbnail, apply and into. The circle helpers can add one retry of the same URL through
 * an error request when isOpen is true. Every helper catches exceptions from building or starting
 * the request, so failures never reach the caller; some print the stack trace and others drop it.
 * clearCache empties the memory cache on the calling thread and the disk cache on a ThreadPool
 * worker.
 */
package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.valnetia.baselibrary.utils.ThreadPool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * <pre>
 *     desc   : Glide 加载工具类
 * </pre>
 */
public class GlideUtil
{
    /**
     * Uses Glide.with(context), so the load follows that context's lifecycle; isOpen decides
     * whether a failed load is retried.
     */
    public static void loadCircleImage(@NonNull Context context, String url, ImageView view, @DrawableRes int placeId, @DrawableRes int errorId, boolean isOpen) {
        try {
            // The chain returns the parent type, so the cast is needed to keep the result as RequestOptions.
            RequestOptions options = (RequestOptions) new RequestOptions()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA);
            // The retry builder gets the same options, so the second attempt also shows the
            // placeholder and is cropped; it has no error builder of its own, so there is at most
            // one retry.
            if (isOpen) {
                // 加载失败时用同一地址再请求一次
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .error(Glide.with(context)
                        .load(url)
                        .apply(options))
                    .into(view);
            } else {
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(view);
            }
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    /**
     * When isOpen is false, neither the thumbnail nor the listener is used, only the plain circle
     * load; when true, the listener sits on the first request and not on the retry builder.
     */
    public static void loadCircleThumbnailImage(@NonNull Context context, final String url, final float sizeMultiplier, ImageView view, @DrawableRes final int placeId, @DrawableRes final int errorId, RequestListener<Drawable>
        listener, boolean isOpen) {
        try {
            // Uses disk strategy DiskCacheStrategy.ALL, unlike loadCircleImage and loadThumbnailImage, which use
            // DiskCacheStrategy.DATA.
            RequestOptions options = (RequestOptions) new RequestOptions()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

            // The multiplier must lie between 0 and 1, or Glide throws and the catch swallows it
            // so nothing loads; e.g. 0.2 on a 300-pixel-wide view first shows a 60-pixel-wide
            // preview.
            if (isOpen) {
                // 先加载缩略图，加载失败时用同一地址再请求一次
                Glide.with(context)
                    .load(url)
                    .thumbnail(sizeMultiplier)
                    .listener(listener)
                    .apply(options)
                    .error(Glide.with(context)
                        .load(url)
                        .apply(options))
                    .into(view);
            } else {
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(view);
            }
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    /**
     * Same as the listener overload above but without a listener: the thumbnail is used only when
     * isOpen is true.
     */
    public static void loadCircleThumbnailImage(@NonNull Context context, final String url, final float sizeMultiplier, ImageView view, @DrawableRes final int placeId, @DrawableRes final int errorId, boolean isOpen) {
        try {
            RequestOptions options = (RequestOptions) new RequestOptions()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (isOpen) {
                // 先加载缩略图，加载失败时用同一地址再请求一次
                Glide.with(context)
                    .load(url)
                    .thumbnail(sizeMultiplier)
                    .apply(options)
                    .error(Glide.with(context)
                        .load(url)
                        .apply(options))
                    .into(view);
            } else {
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(view);
            }
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    /**
     * 加载普通图
     */
    public static void loadCommonImage(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {

        // Loads through the application context, so the request is not paused or cleared along
        // with the screen that holds imageView.
        try {
            // The return values of placeholder, error and diskCacheStrategy are discarded, which
            // relies on a RequestOptions made with new changing itself in place.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // A resource id of 0 or below counts as none, so no placeholder is set for it.
            if (placeholderRes > 0) {
                options.placeholder(placeholderRes);
            }
            if (errorRes > 0) {
                options.error(errorRes);
            }
            options.diskCacheStrategy(DiskCacheStrategy.DATA);

            Glide.with(context.getApplicationContext()).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除本地缓存，释放本地内存大小
     */
    public static void clearCache(final Context context) {

        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split; an exception, such as from calling this off the main thread, is dropped without a
        // trace.
        try {
            Glide.get(context).clearMemory();

            // The disk clear runs later on the pool, so it may still be running after this method
            // returns.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 指定尺寸的图片
     *
     * @param target      ：指定了图片尺寸之后图片可能需要做一些裁剪
     */
    public static void loadFixedSizeImage(Context context, String url, int imageWidth, int imageHeight, int placeholderRes, int errorRes, ImageView target) {

        try {
            // No disk cache strategy is set here, so Glide's default applies, unlike the DATA used
            // by loadCommonImage.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            if (placeholderRes > 0) {
                options.placeholder(placeholderRes);
            }
            if (errorRes > 0) {
                options.error(errorRes);
            }

            options.override(Integer.MIN_VALUE);
            // Decodes to exactly these pixel sizes whatever the view measures, e.g. 300 and 200
            // give a 300 by 200 result.
            options.override(imageWidth, imageHeight);

            // The 0.1 thumbnail first shows a preview at a tenth of the size, e.g. 30 by 20 for a
            // 300 by 200 override.
            Glide.with(context.getApplicationContext()).load(url).thumbnail(0.1F).apply(options).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载视频首帧
     */
    public static void loadVideoFirstFrame(Context context, ImageView imageView, String videoUrl, int placeHolderResource, int errorResource){
    try {
            // No disk cache strategy is set, so Glide's default applies, and the 0.1 thumbnail
            // runs alongside the full load.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            if (placeHolderResource > 0) {
                options.placeholder(placeHolderResource);
            }
            if (errorResource > 0) {
                options.error(errorResource);
            }
            // The chain starts from asDrawable, so load here is GlideRequest's String overload.
            Glide.with(context.getApplicationContext()).asDrawable()
                    .thumbnail(0.1f)
                    .load(videoUrl)
                    .apply(options)
                    .into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载gif首帧
     */
    public static void loadGifFirstFrame(Context context, ImageView imageView, String gifUrl, int placeHolderResource, int errorResource){
        try {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            if (placeHolderResource > 0) {
                options.placeholder(placeHolderResource);
            }
            if (errorResource > 0) {
                options.error(errorResource);
            }
            // asBitmap decodes one still Bitmap instead of an animated GifDrawable, so an animated
            // GIF shows only its first frame.
            Glide.with(context.getApplicationContext()).asBitmap()
                    .load(gifUrl)
                    .apply(options)
                    .into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 加载普通图
     */
    public static void loadCommonImage(Context context, RequestListener<Drawable> requestListener, String url, int placeholderRes, int errorRes, ImageView imageView) {

        try {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            if (placeholderRes > 0) {
                options.placeholder(placeholderRes);
            }
            if (errorRes > 0) {
                options.error(errorRes);
            }
            options.diskCacheStrategy(DiskCacheStrategy.DATA);

            // Unlike the other loadCommonImage, this one reports success or failure to
            // requestListener, which replaces any listener already on the builder.
            Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .listener(requestListener)
                .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, it also crops to a circle; it always requests the thumbnail, never
     * retries, and caches source data as loadCircleImage does.
     */
    public static void loadThumbnailImage(Context context, final String url, final float sizeMultiplier, ImageView view, @DrawableRes final int placeId, @DrawableRes final int errorId) {
        try {
            RequestOptions options = (RequestOptions) new RequestOptions()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context)
                .load(url)
                .thumbnail(sizeMultiplier)
                .apply(options)
                .into(view);
        } catch (Exception e) {
            // 忽略加载异常
        }
    }


}
