package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.valnetia.baselibrary.utils.ThreadPool;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.s.a;
import com.bumptech.glide.s.g_2;
import com.bumptech.glide.s.h_2;

/**
 * <pre>
 *     desc   : Glide 加载工具类
 * </pre>
 */
public class GlideUtil
{
    /**
     * isOpen true adds one retry of the same url after a failure. Every exception is swallowed, so
     * the caller gets no signal when loading fails.
     */
    public static void loadCircleImage(@NonNull Context context, String url, ImageView view, @DrawableRes int placeId, @DrawableRes int errorId, boolean isOpen) {
        try {
            // The chain returns the parent type, so the cast is needed to keep the result as h_2.
            h_2 options = (h_2) new h_2()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(j_2.c);
            // The retry builder reuses options, so the same crop, placeholder and error drawable
            // apply to the second attempt.
            if (isOpen) {
                // 加载失败时用同一地址再请求一次
                e_2.B(context)
                    .load_4(url)
                    .apply(options)
                    .error(e_2.B(context)
                        .load_4(url)
                        .apply(options))
                    .into(view);
            } else {
                e_2.B(context)
                    .load_4(url)
                    .apply(options)
                    .into(view);
            }
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    /**
     * When isOpen is false, listener and sizeMultiplier are not used.
     */
    public static void loadCircleThumbnailImage(@NonNull Context context, final String url, final float sizeMultiplier, ImageView view, @DrawableRes final int placeId, @DrawableRes final int errorId, g_2<Drawable>
        listener, boolean isOpen) {
        try {
            // Uses disk strategy j_2.a_4, unlike loadCircleImage and loadThumbnailImage, which use
            // j_2.c.
            h_2 options = (h_2) new h_2()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(j_2.a_4);

            if (isOpen) {
                // 先加载缩略图，加载失败时用同一地址再请求一次
                e_2.B(context)
                    .load_4(url)
                    .thumbnail(sizeMultiplier)
                    .listener(listener)
                    .apply(options)
                    .error(e_2.B(context)
                        .load_4(url)
                        .apply(options))
                    .into(view);
            } else {
                e_2.B(context)
                    .load_4(url)
                    .apply(options)
                    .into(view);
            }
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    public static void loadCircleThumbnailImage(@NonNull Context context, final String url, final float sizeMultiplier, ImageView view, @DrawableRes final int placeId, @DrawableRes final int errorId, boolean isOpen) {
        try {
            h_2 options = (h_2) new h_2()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(j_2.a_4);

            if (isOpen) {
                // 先加载缩略图，加载失败时用同一地址再请求一次
                e_2.B(context)
                    .load_4(url)
                    .thumbnail(sizeMultiplier)
                    .apply(options)
                    .error(e_2.B(context)
                        .load_4(url)
                        .apply(options))
                    .into(view);
            } else {
                e_2.B(context)
                    .load_4(url)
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

        // Failures are only printed, never rethrown.
        try {
            // The setters' return values are ignored, so this works only while they change options
            // itself.
            a<h_2> options = new h_2();
            // Ids of 0 or below are skipped; 0 is never a valid Android resource id.
            if (placeholderRes > 0) {
                options.placeholder(placeholderRes);
            }
            if (errorRes > 0) {
                options.error(errorRes);
            }
            options.diskCacheStrategy(j_2.c);

            e_2.B(context.getApplicationContext()).load_4(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除本地缓存，释放本地内存大小
     */
    public static void clearCache(final Context context) {

        // The two calls run on different threads: c on the caller, b on a ThreadPool thread.
        // Exceptions thrown inside the pooled task are outside this try.
        try {
            e_2.d(context).c();

            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    e_2.d(context).b();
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
            a<h_2> options = new h_2();
            if (placeholderRes > 0) {
                options.placeholder(placeholderRes);
            }
            if (errorRes > 0) {
                options.error(errorRes);
            }

            options.override(imageWidth, imageHeight);
            options.override(Integer.MIN_VALUE);

            // thumbnail(0.1F) also requests a preview at a tenth of the size, e.g. 1000x800 gives
            // 100x80.
            e_2.B(context.getApplicationContext()).load_4(url).thumbnail(0.1F).apply(options).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载视频首帧
     */
    public static void loadVideoFirstFrame(Context context, ImageView imageView, String videoUrl, int placeHolderResource, int errorResource){
    try {
            a<h_2> options = new h_2();
            if (placeHolderResource > 0) {
                options.placeholder(placeHolderResource);
            }
            if (errorResource > 0) {
                options.error(errorResource);
            }
            // The chain starts from asDrawable, so load_5 here is GlideRequest's String overload.
            e_2.B(context.getApplicationContext()).asDrawable()
                    .thumbnail(0.1f)
                    .load_5(videoUrl)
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
            a<h_2> options = new h_2();
            if (placeHolderResource > 0) {
                options.placeholder(placeHolderResource);
            }
            if (errorResource > 0) {
                options.error(errorResource);
            }
            e_2.B(context.getApplicationContext()).asDrawable()
                    .load_5(gifUrl)
                    .into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 加载普通图
     */
    public static void loadCommonImage(Context context, g_2<Drawable> requestListener, String url, int placeholderRes, int errorRes, ImageView imageView) {

        try {
            a<h_2> options = new h_2();
            if (placeholderRes > 0) {
                options.placeholder(placeholderRes);
            }
            if (errorRes > 0) {
                options.error(errorRes);
            }
            options.diskCacheStrategy(j_2.c);

            // The listener is set after apply, on the same request that loads url.
            e_2.B(context.getApplicationContext())
                .load_4(url)
                .apply(options)
                .listener(requestListener)
                .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this applies the same circle crop as loadCircleImage.
     */
    public static void loadThumbnailImage(Context context, final String url, final float sizeMultiplier, ImageView view, @DrawableRes final int placeId, @DrawableRes final int errorId) {
        try {
            h_2 options = (h_2) new h_2()
                //设置centerCrop
                .centerCrop()
                //设置圆形图片
                .circleCrop()
                //进入占位符
                .placeholder(placeId)
                // 错误占位符
                .error(errorId)
                //设置缓存
                .diskCacheStrategy(j_2.c);
            e_2.B(context)
                .load_4(url)
                .thumbnail(sizeMultiplier)
                .apply(options)
                .into(view);
        } catch (Exception e) {
            // 忽略加载异常
        }
    }


}
