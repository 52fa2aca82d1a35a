package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.widget.ImageView;

import cn.valnetia.electronic.app.personal.logger.Logger;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.s.h_2;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Load failures are logged and swallowed, so a bad path leaves this banner slot unchanged
        // instead of breaking the carousel.
        try {
            // FIT_XY stretches the image to the view, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            h_2 mOptions = new h_2();
            mOptions.diskCacheStrategy(j_2.a_4);
            e_2.B(context.getApplicationContext()).load_10(path).apply(mOptions).into(imageView);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

}
