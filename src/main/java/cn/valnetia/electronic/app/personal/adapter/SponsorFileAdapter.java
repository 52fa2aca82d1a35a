/*
 * Lists documents the user has sent, showing each file's name, signing deadline and recipient plus
 * a colored status badge. The list is held by reference and changed in place: resetData replaces
 * it with a full refresh, loadMore appends a page with a range-insert notification and deleteData
 * removes one row. Binding writes text through a helper that tolerates nulls and picks the badge
 * background from the file status string.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;

import java.util.ArrayList;
import java.util.List;

public class SponsorFileAdapter extends RecyclerView.Adapter<SponsorFileAdapter.ViewHolder> {

    private List<SponsorResponse.DataBeanX.DataBean> dataBeanList;

    public SponsorFileAdapter(List<SponsorResponse.DataBeanX.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow slots rather than documents.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows and no bindings.
        return this.dataBeanList != null ? this.dataBeanList.size() : 0;
    }

    public void resetData(List<SponsorResponse.DataBeanX.DataBean> dataBeanList) {
        // A null argument becomes an empty ArrayList, so loadMore and deleteData can still modify
        // the list afterwards.
        this.dataBeanList = dataBeanList != null ? dataBeanList : new ArrayList<SponsorResponse.DataBeanX.DataBean>(0);
        notifyDataSetChanged();
    }

    public void loadMore(List<SponsorResponse.DataBeanX.DataBean> dataBeans) {
        if (this.dataBeanList != null && dataBeans != null) {
            // The old size marks where the new page starts. For example, 20 rows plus 10 new ones
            // produces an insert of 10 at index 20.
            int end = this.dataBeanList.size();
            this.dataBeanList.addAll(dataBeans);
            notifyItemRangeInserted(end, dataBeans.size());
        }
    }

    public void deleteData(int position) {
        // Positions at or past the end are ignored; for example, with 5 rows, position 5 does
        // nothing.
        if (this.dataBeanList != null && this.dataBeanList.size() > position) {
            this.dataBeanList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<SponsorResponse.DataBeanX.DataBean> getDataBeanList() {
        // Returns the live list; a caller that changes it must follow with a notification.
        return this.dataBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_send, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SponsorResponse.DataBeanX.DataBean dataBean = this.dataBeanList.get(position);
        if (dataBean != null) {
            setText(holder.titleTV, dataBean.getFileName());
            // The deadline appears only when both the sign info and its close date exist.
            // Otherwise a fixed no-deadline text is written, so the line is never left with old
            // text.
            if (dataBean.getSendFileSignInfo() != null && dataBean.getSendFileSignInfo().getCloseDate() != null) {
                setText(holder.dateTV, "签署截止日期：" + dataBean.getSendFileSignInfo().getCloseDate());
            } else {
                setText(holder.dateTV, "签署截止日期：无期限");
            }
            // The recipient line is the signer string resource followed by the sent user name.
            setText(holder.signerTV, SpiderApp.getInstance().getString(R.string.signer) + dataBean.getSentUserName());

            // Visibility is restored on every bind because the default branch hides the badge, and
            // a reused row that was hidden must reappear when bound to a known status.
            holder.labelTV.setVisibility(View.VISIBLE);
            // The status chooses the badge background: SIGN_ING gives yellow, SIGN_END green and
            // DISCARD red. Any other value hides the badge.
            switch (dataBean.getFileStatus()) {
                case "SIGN_ING":
                    holder.labelTV.setBackgroundResource(R.drawable.bg_sponsor_status_yellow);
                    break;
                case "SIGN_END":
                    holder.labelTV.setBackgroundResource(R.drawable.bg_sponsor_status_green);
                    break;
                case "DISCARD":
                    holder.labelTV.setBackgroundResource(R.drawable.bg_sponsor_status_red);
                    break;
                default:
                    // GONE also frees the badge's space in the row, not just its drawing.
                    holder.labelTV.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Writes only when both the view and the text are present, so a null text leaves the previous
     * text in place.
     */
    private void setText(@Nullable TextView textView, @Nullable String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * The row's views, found once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView dateTV;
        AppCompatTextView titleTV;
        ImageView labelTV;
        AppCompatTextView signerTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.dateTV = itemView.findViewById(R.id.sign_date);
            this.titleTV = itemView.findViewById(R.id.title);
            this.labelTV = itemView.findViewById(R.id.label);
            this.signerTV = itemView.findViewById(R.id.sign_to);
        }
    }
}
