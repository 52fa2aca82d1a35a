package cn.valnetia.widget.listener;

import android.widget.AdapterView;

/** Gets the clicks on the entries of a CustomPopupWindow. */
public interface PopupItemListener extends AdapterView.OnItemClickListener {
}
