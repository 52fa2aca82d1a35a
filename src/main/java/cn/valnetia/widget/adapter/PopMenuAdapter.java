/*
 * Supplies popup menu rows from a list of PopMenu items. getView inflates popup_menu_item_layout
 * only for new rows and keeps their views in a ViewHolder tag for reuse. It then fills in each
 * row's name and left icon, and hides the divider under the last row. needCenter is fixed at
 * construction and decides whether rows keep the layout's own text width or stretch to full width
 * with vertically centred text. resetData swaps in a new list and refreshes the view.
 */
package cn.valnetia.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valnetia.customlibrary.R;
import cn.valnetia.widget.model.PopMenu;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseAdapter {

    private boolean needCenter;

    private LayoutInflater mInflater;

    private List<PopMenu> menus;

    public PopMenuAdapter(Context context, List<PopMenu> menus, boolean needCenter) {
        this.needCenter = needCenter;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.menus = menus == null ? new ArrayList<PopMenu>() : menus;
    }

    private void setData(ViewHolder holder, int position) {
        holder.textView.setText(menus.get(position).getName());
        Drawable drawable = menus.get(position).getDrawable();
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // used, for example 24 by 24.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // A reused row may still hold the previous item's icon, so the icon is cleared
            // explicitly.
            holder.textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null here instead of an index exception.
        return menus.isEmpty() ? null : menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popup_menu_item_layout, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.item_name);
            // This runs only when the row is first inflated. Reused rows keep the change, which
            // holds because needCenter never changes. The cast requires item_name to sit inside a
            // ConstraintLayout.
            if(!needCenter){
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) holder.textView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.textView.setLayoutParams(params);
                holder.textView.setGravity(Gravity.CENTER_VERTICAL);
            }
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!menus.isEmpty()) {
            setData(holder, position);
        }

        // With 3 items, only position 2 hides its divider. INVISIBLE keeps the divider's space.
        // The else branch restores the divider on reused rows.
        if (menus.size() - 1 == position) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void resetData(List<PopMenu> menus) {
        this.menus = menus == null ? new ArrayList<PopMenu>() : menus;
        // Makes the list ask for getCount and getView again with the new data.
        this.notifyDataSetChanged();
    }


    private static class ViewHolder {
        private TextView textView;
        private View lineView;
    }
}
