/*
 * Shows a card list as a bottom dialog whose window is pinned to the bottom, spans the full width
 * and takes half the screen height. The constructor builds a CardAdapter over the given cards and
 * selected index. onCreate sets the layout and then attaches that adapter to the ListView. A row
 * tap reports its position to the caller's listener and cancels the dialog, and resetData pushes a
 * new list and selection through to the adapter.
 */
package cn.valnetia.electronic.app.personal.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.valnetia.baselibrary.utils.DensityUtil;
import cn.valnetia.electronic.app.R;
import cn.valnetia.electronic.app.personal.adapter.CardAdapter;
import cn.valnetia.electronic.app.personal.bean.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class BottomShowListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Starts as an empty list so a null data argument still gives the adapter a non-null list.
     */
    private List<CardInfo> mList = new ArrayList<>();
    private OnItemSelectListener listener;
    private CardAdapter adapter;

    /**
     * 初始化底部弹出框
     *
     * @param context Context
     */
    public BottomShowListDialog(Activity context, List<CardInfo> data,int selectionPostion,OnItemSelectListener l) {
        super(context, R.style.PopBottomDialog);
        if (data != null) {
            mList = data;
        }
        listener = l;
        adapter = new CardAdapter(context,mList,selectionPostion);
        //让对话框在底部弹出，宽度铺满，高度为屏幕的一半
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Example: if getYScreenpx returns 1920, the height is (int) (1920 * 0.5) = 960 px.
        lp.height = (int) (DensityUtil.getYScreenpx(context) * 0.5);
        dialogWindow.setAttributes(lp);
    }

    private ListView lvContainer;
    private ImageView cancelImage;

    /**
     * Must run after setContentView, since findViewById searches the layout set there.
     */
    private void initView() {
        lvContainer = findViewById(R.id.contentList);
        lvContainer.setOnItemClickListener(this);
        cancelImage = findViewById(R.id.closeImage);
        cancelImage.setOnClickListener(this);

        lvContainer.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.closeImage) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        this.initView();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reported before cancel; if the listener throws, the exception is printed
        // and cancel is skipped, so the dialog stays open.
        try {
            listener.onItemSelected(position);
            cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetData(List<CardInfo> cardInfoList, int selectedPosition) {
        if (cardInfoList != null){
            mList = cardInfoList;
        }else{
            // The adapter shares this same list object, so clearing it in place empties the
            // adapter too, and also the list the caller first passed in.
            mList.clear();
        }
        adapter.resetData(mList,selectedPosition);
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
