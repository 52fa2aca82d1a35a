package cn.valnetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.customlibrary.R;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class BottomMenuTabLayout extends TabLayout implements TabLayout.BaseOnTabSelectedListener {

    private int uncheckedColorResourceId = R.color.bottom_text_default_unchecked_color;
    private int checkedColorResourceId = R.color.bottom_text_default_checked_color;

    private List<String> menuList;
    private OnTabSelectedListener tabSelectedListener;
    private int[] uncheckedResourceIds;
    private int[] checkedResourceIds;

    private int fontSize = 12;

    public BottomMenuTabLayout(Context context) {
        super(context);
        setTabMode(MODE_FIXED);
        setVisibility(View.INVISIBLE);
    }

    public BottomMenuTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_FIXED);
        setVisibility(View.INVISIBLE);
    }

    /**
     * 设置菜单列表
     *
     * @param menuList
     */
    public void setMenuList(List<String> menuList, int[] uncheckedResourceIds, int[] checkedResourceIds) {
        if (null == menuList) {
            return;
        }
        this.menuList = menuList;
        this.uncheckedResourceIds = uncheckedResourceIds;
        this.checkedResourceIds = checkedResourceIds;
    }

    /**
     * 设置文字颜色
     *
     * @param unchecked
     * @param checked
     */
    public void setTextColor(int unchecked, int checked) {
        this.checkedColorResourceId = checked;
        this.uncheckedColorResourceId = unchecked;
    }

    /**
     * 设置文字大小
     *
     * @param fontSize
     */
    public void setTextSize(int fontSize) {
        this.fontSize = fontSize;
        if (getTabCount() > 0) {
            createTab();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        createTab();
    }

    public void addTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
        addOnTabSelectedListener(this);
    }

    private void createTab() {
        if (menuList == null) {
            return;
        }

        if (getTabCount() > 0) {
            removeAllTabs();
        }

        if (null != uncheckedResourceIds && uncheckedResourceIds.length == menuList.size()) {
            for (int i = 0; i < menuList.size(); i++) {
                Tab tab = newTab();
                tab.setCustomView(createTabView(i, uncheckedResourceIds[i]));
                addTab(tab, i);
            }
        } else {
            for (int i = 0; i < menuList.size(); i++) {
                addTab(newTab(), i);
            }
        }
    }

    private View createTabView(int index, int resId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tablayout_item, null);
        final AppCompatTextView nameTextView = view.findViewById(R.id.menu_name);
        nameTextView.setTextSize(fontSize);
        nameTextView.setText(menuList.get(index));

        ImageView imageView = view.findViewById(R.id.icon_menu);
        imageView.setImageResource(resId);
        return view;
    }

    private void checkedTab(Tab tab, boolean checked) {
        View view = tab.getCustomView();
        final AppCompatTextView nameTextView = view.findViewById(R.id.menu_name);
        final ImageView imageView = view.findViewById(R.id.icon_menu);
        if (checked) {
            nameTextView.setTextColor(getResources().getColor(checkedColorResourceId));
            imageView.setImageResource(checkedResourceIds[tab.getPosition()]);
        } else {
            nameTextView.setTextColor(getResources().getColor(uncheckedColorResourceId));
            imageView.setImageResource(uncheckedResourceIds[tab.getPosition()]);
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        checkedTab(tab, true);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        checkedTab(tab, false);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabReselected(tab);
        }
    }

    /**
     * 是否显示消息未读标识
     *
     * @param index
     * @param count
     */
    public void setUnReadCount(int index, int count) {
        View view = getTabAt(index).getCustomView();
        TextView unread = view.findViewById(R.id.tv_unread);
        unread.setVisibility(View.VISIBLE);
        unread.setText(count + "");
    }

    /**
     * 设置哪个未读标签不显示
     *
     * @param index
     */
    public void hideUnReadLabel(int index) {
        View view = getTabAt(index).getCustomView();
        TextView unread = view.findViewById(R.id.tv_unread);
        unread.setText("");
        unread.setVisibility(View.GONE);
    }

    /**
     * 选中某个标签点击事件
     *
     * @param index
     */

    public void checkMenuItem(int index) {
        if (index > -1 && index < getTabCount()) {
            getTabAt(index).getCustomView().performClick();
        }
    }

    public interface OnTabSelectedListener {

        void onTabReselected(Tab tab);

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);
    }

}
