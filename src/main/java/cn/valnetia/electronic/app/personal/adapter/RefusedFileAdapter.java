/*
 * Lists refused files with name, creation date, sender and a fixed refused icon. The list is
 * shared with the caller and edited in place: deleteData removes one row, loadMore appends, and
 * resetData replaces the reference, each followed by the matching RecyclerView notification. It
 * inflates the same row layout as SignRecordAdapter.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.network.response.RefusedFileResponse;

import java.util.ArrayList;
import java.util.List;

public class RefusedFileAdapter extends RecyclerView.Adapter<RefusedFileAdapter.ViewHolder> {
    /**
     * Null when constructed with null; the count is then zero, and deleteData and loadMore do
     * nothing until resetData supplies a list.
     */
    private List<RefusedFileResponse.DataBeanX.DataBean> dataBeanList;

    public RefusedFileAdapter(List<RefusedFileResponse.DataBeanX.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    private void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.dataBeanList != null ? this.dataBeanList.size() : 0;
    }

    public List<RefusedFileResponse.DataBeanX.DataBean> getDataBeanList() {
        return this.dataBeanList;
    }

    /**
     * 移除某个数据
     */
    public void deleteData(int position) {
        if (this.dataBeanList != null) {
            // Positions at or past the end are ignored: with 3 rows, deleteData(3) does nothing,
            // while deleteData(1) removes the middle row and moves the last one up, which also
            // changes its position-based id.
            if (this.dataBeanList.size() > position) {
                this.dataBeanList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * 添加新数据
     */
    public void loadMore(List<RefusedFileResponse.DataBeanX.DataBean> dataBeanList) {
        if (this.dataBeanList == null || dataBeanList == null) {
            return;
        }

        // Taken before addAll so the inserted range starts at the first new row.
        int positionStart = this.dataBeanList.size();
        this.dataBeanList.addAll(dataBeanList);
        notifyItemRangeInserted(positionStart, dataBeanList.size());
    }

    /**
     * 重新加载数据
     */
    public void resetData(List<RefusedFileResponse.DataBeanX.DataBean> dataBeanList) {
        // Null becomes an empty list, so later loadMore calls have a list to append to.
        this.dataBeanList = dataBeanList == null ? new ArrayList<RefusedFileResponse.DataBeanX.DataBean>(0) : dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RefusedFileAdapter.ViewHolder holder, int position) {
        RefusedFileResponse.DataBeanX.DataBean dataBean = this.dataBeanList.get(position);
        if (dataBean != null) {
            setText(holder.titleTV, dataBean.getFileName());
            // Labels come from string resources through the application instance and are joined
            // directly to the values, with no separator added here.
            setText(holder.dateTV, SpiderApp.getInstance().getString(R.string.string_sign_create_date) + dataBean.getDate());
            setText(holder.signerTV, SpiderApp.getInstance().getString(R.string.string_sender) + dataBean.getSentUserName());
            // Always the refused icon, whatever the item's data.
            holder.resultTV.setImageResource(R.drawable.icon_refused);
        }
    }

    @Override
    public RefusedFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_record, parent, false);
        return new RefusedFileAdapter.ViewHolder(root);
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
