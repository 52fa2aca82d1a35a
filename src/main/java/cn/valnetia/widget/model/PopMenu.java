package cn.valnetia.widget.model;

import android.graphics.drawable.Drawable;

/** One entry of a popup menu: its text and icon. */
public class PopMenu {

    private String name;
    private Drawable drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
