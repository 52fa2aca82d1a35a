package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.view.banner.AbstractViewLoader;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.s.h_2;

public class BannerViewLoader extends AbstractViewLoader {
    @Override
    public void displayView(Context context, MessageInfo data, ImageView imageView, TextView title, TextView context1) {
        // Every failure, including a null data item, is swallowed without logging, so a broken
        // item just keeps what the views showed before.
        try {
            // Both texts are set before the image load starts, so a failing image still leaves the
            // title and update time visible.
            title.setText(data.getTitle());
            context1.setText(data.getUpdateTime());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            h_2 mOptions = new h_2();
            mOptions.diskCacheStrategy(j_2.a_4);
            e_2.B(context.getApplicationContext()).load_4(data.getThumbnail()).apply(mOptions).into(imageView);
        } catch (Exception e) {
        }
    }
}
