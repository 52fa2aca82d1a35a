package cn.valnetia.electronic.app.personal.view.banner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;

/**
 * Fills one NewsBanner page (picture, title and second line) from a message.
 */
public abstract class AbstractViewLoader {

    public abstract void displayView(Context context, MessageInfo data, ImageView imageView, TextView title, TextView content);
}
