/*
 * Implements the Matisse picker's image engine, with every load going through Glide on the
 * application context. Full loads scale the image to fit the requested width and height at high
 * priority and play GIFs as animations. Thumbnail loads crop a square of the given side, show the
 * placeholder meanwhile and decode GIFs as still bitmaps. Every load first shows a copy at a tenth
 * of the target size, and exceptions are printed rather than thrown.
 */
package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        try {
            RequestOptions mOptions = new RequestOptions();
            // With resizeX 1080 and resizeY 720, Glide decodes to fit that box, and
            // thumbnail(0.1f) below first shows a 108 by 72 version.
            mOptions.override(resizeX, resizeY);
            mOptions.priority(Priority.HIGH);
            mOptions.fitCenter();
            Glide.with(context.getApplicationContext())
                    .asGif()
                    .load(uri)
                    .thumbnail(0.1f)
                    .apply(mOptions)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        try {
            RequestOptions mOptions = new RequestOptions();
            mOptions.placeholder(placeholder);
            mOptions.override(resize, resize);
            mOptions.centerCrop();
            // asBitmap decodes only the first frame, so GIF cells stay static until opened through
            // loadGifImage.
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(uri)
                    .thumbnail(0.1f)
                    .apply(mOptions)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        try {
            RequestOptions mOptions = new RequestOptions();
            mOptions.override(resizeX, resizeY);
            mOptions.priority(Priority.HIGH);
            mOptions.fitCenter();
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(uri)
                    .thumbnail(0.1f)
                    .apply(mOptions)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        try {
            RequestOptions mOptions = new RequestOptions();
            mOptions.placeholder(placeholder);
            mOptions.override(resize, resize);
            mOptions.centerCrop();
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(uri)
                    .thumbnail(0.1f)
                    .apply(mOptions)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the picker that this engine animates GIFs, which loadGifImage does through asGif.
     */
    public boolean supportAnimatedGif() {
        return true;
    }
}
