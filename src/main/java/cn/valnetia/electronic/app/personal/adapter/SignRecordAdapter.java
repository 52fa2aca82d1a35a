/*
 * Lists completed signing records with file name, creation date, sender and a fixed finished icon,
 * using the same row layout as RefusedFileAdapter. The list is shared with the caller and edited
 * in place by deleteData and loadMore, or replaced by resetData, each followed by the matching
 * RecyclerView notification.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.network.response.SignRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class SignRecordAdapter extends RecyclerView.Adapter<SignRecordAdapter.ViewHolder> {
    /**
     * Null when constructed with null; nothing shows, and deleteData and loadMore do nothing until
     * resetData supplies a list.
     */
    private List<SignRecordResponse.DataBeanX.DataBean> dataBeanList;

    public SignRecordAdapter(List<SignRecordResponse.DataBeanX.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    private void setText(AppCompatTextView view, String text) {
        // Writes the text with no check; TextView shows a null text as empty.
        view.setText(text);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.dataBeanList != null ? this.dataBeanList.size() : 0;
    }

    public List<SignRecordResponse.DataBeanX.DataBean> getDataBeanList() {
        return this.dataBeanList;
    }

    /**
     * 移除某个数据
     */
    public void deleteData(int position) {
        if (this.dataBeanList != null) {
            // Positions at or past the end are ignored: with 2 rows, deleteData(2) does nothing,
            // while deleteData(0) removes the first row and moves the other to position 0.
            if (this.dataBeanList.size() > position) {
                this.dataBeanList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * 添加新数据
     */
    public void loadMore(List<SignRecordResponse.DataBeanX.DataBean> dataBeanList) {
        if (this.dataBeanList == null || dataBeanList == null) {
            return;
        }

        // The start index is read before addAll: 5 existing rows plus 2 new ones reports positions
        // 5 and 6 as inserted.
        int positionStart = this.dataBeanList.size();
        this.dataBeanList.addAll(dataBeanList);
        notifyItemRangeInserted(positionStart, dataBeanList.size());
    }

    /**
     * 重新加载数据
     */
    public void resetData(List<SignRecordResponse.DataBeanX.DataBean> dataBeanList) {
        // Null becomes an empty list, so a later loadMore can append.
        this.dataBeanList = dataBeanList == null ? new ArrayList<SignRecordResponse.DataBeanX.DataBean>(0) : dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SignRecordAdapter.ViewHolder holder, int position) {
        SignRecordResponse.DataBeanX.DataBean dataBean = this.dataBeanList.get(position);
        if (dataBean != null) {

            setText(holder.titleTV, dataBean.getFileName());
            // Date and sender are prefixed with their resource labels, fetched through the
            // application instance.
            setText(holder.dateTV, SpiderApp.getInstance().getString(R.string.string_sign_create_date) + dataBean.getDate());
            setText(holder.signerTV, SpiderApp.getInstance().getString(R.string.string_sender) + dataBean.getSentUserName());
            // Every row gets the same finished icon.
            holder.resultTV.setImageResource(R.drawable.icon_finished);
        }
    }

    @Override
    public SignRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_record, parent, false);
        return new SignRecordAdapter.ViewHolder(root);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleTV;
        AppCompatTextView dateTV;
        AppCompatTextView signerTV;
        ImageView resultTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateTV = (AppCompatTextView) itemView.findViewById(R.id.date);
            this.titleTV = (AppCompatTextView) itemView.findViewById(R.id.file_name);
            this.resultTV = (ImageView) itemView.findViewById(R.id.sign_result);
            this.signerTV = (AppCompatTextView) itemView.findViewById(R.id.signer);
        }
    }

}
