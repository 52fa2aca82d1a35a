/*
 * Loads each banner image into its ImageView with Glide, stretched to fill the view (FIT_XY
 * ignores aspect ratio) and cached on disk as both source and decoded result. The request uses the
 * application context, and any exception is logged by its message rather than thrown to the
 * banner.
 */
package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.widget.ImageView;

import cn.valnetia.electronic.app.personal.logger.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions mOptions = new RequestOptions();
            mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext()).load(path).apply(mOptions).into(imageView);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

}
