/*
 * A focusable popup holding a white ListView fed by PopMenuAdapter. A click on an item first
 * dismisses the window and then goes to the optional PopupItemListener. resetData swaps the
 * entries through the same adapter.
 */
package cn.valnetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valnetia.widget.adapter.PopMenuAdapter;
import cn.valnetia.widget.listener.PopupItemListener;
import cn.valnetia.widget.model.PopMenu;

import java.util.List;

/** A drop-down menu of PopMenu entries; a click closes it and goes to the listener. */
public class CustomPopupWindow extends PopupWindow {

    private final PopMenuAdapter adapter;
    private PopupItemListener listener;

    public CustomPopupWindow(Context context, List<PopMenu> menus, boolean needCenter) {
        // Width is 160 dp converted to pixels, for example 480 px at density 3; the height wraps
        // the list.
        super((int) (160 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new PopMenuAdapter(context, menus, needCenter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The listener is read when the click happens, so setListener may be called at any
                // time after construction.
                if (listener != null) listener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
        // Being focusable and touchable outside, with a non-null background, lets a tap outside
        // the window or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(PopupItemListener listener) {
        this.listener = listener;
    }

    public void resetData(List<PopMenu> menus) {
        adapter.resetData(menus);
    }
}
