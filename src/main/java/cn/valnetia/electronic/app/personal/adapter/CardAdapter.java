/*
 * Feeds a list of CardInfo rows to a list view, showing each card's name with its icon drawn to
 * the left and a check mark only on the row at the stored selected position. Rows reuse recycled
 * views through a ViewHolder kept in the view's tag. resetData and select change the list or the
 * selection, then call notifyDataSetChanged so the list redraws.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnetia.electronic.app.R;
import cn.valnetia.electronic.app.personal.bean.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CardInfo> cardInfoList;

    /**
     * Index of the row whose check mark is shown; a value outside 0..count-1, such as -1, leaves
     * every row unchecked.
     */
    private int selectedPosition;

    public CardAdapter(Context context, List<CardInfo> data,int selectPosition) {
        inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one so getCount returns 0 instead of failing.
        if (data == null){
            cardInfoList = new ArrayList<>();
        }else{
            cardInfoList = data;
        }
        this.selectedPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return cardInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its two child views; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_card_list, parent, false);
            viewHolder.textView = convertView.findViewById(R.id.cardTV);
            viewHolder.checkedImageView = convertView.findViewById(R.id.finishIV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CardInfo cardInfo = cardInfoList.get(position);

        try {
            if (cardInfo.getName() !=null) {
                viewHolder.textView.setText(cardInfo.getName());
                Drawable drawable = convertView.getContext().getResources().getDrawable(cardInfo.getIcon());
                // setCompoundDrawables draws nothing without bounds, so they are set here to the
                // drawable's own minimum size.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                viewHolder.textView.setCompoundDrawables(drawable,null,null,null);
            }
            // Example: with selectedPosition 2, only row 2 shows the check mark and every other
            // row sets it to GONE, which also hides a mark left on a recycled view.
            if (selectedPosition == position) {
                viewHolder.checkedImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkedImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void resetData(List<CardInfo> list,int selectedPosition) {
        // The list reference itself is kept, so later changes to the caller's list appear here
        // after the next notifyDataSetChanged.
        this.cardInfoList = list;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void select(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView textView;
        ImageView checkedImageView;
    }
}
