/*
 * Fills one banner page from a MessageInfo: the title, the update time in the second text view,
 * then the thumbnail via Glide, centered, only shrunk, never cropped, and cached on disk. One
 * catch drops any exception without logging, so a failure in an early step skips the rest; for
 * example, no image is requested if setting the title throws.
 */
package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.view.banner.AbstractViewLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class BannerViewLoader extends AbstractViewLoader {
    @Override
    public void displayView(Context context, MessageInfo data, ImageView imageView, TextView title, TextView context1) {
        try {
            title.setText(data.getTitle());
            context1.setText(data.getUpdateTime());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RequestOptions mOptions = new RequestOptions();
            mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext()).load(data.getThumbnail()).apply(mOptions).into(imageView);
        } catch (Exception e) {
        }
    }
}
