/*
 * Shows one row per signature verification entry from a VerifyResponse, each row combining
 * certificate details with signature details. The list is held by reference and replaced as a
 * whole by resetData, which redraws every row. Rows come from one layout whose text views the
 * ViewHolder looks up once. Binding reads the entry at the position, fills the certificate views
 * and the signature views separately, and sends every write through a setText helper that
 * tolerates nulls.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;

import java.util.ArrayList;
import java.util.List;

public class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.ViewHolder> {

    /**
     * Entries to display. It is null only when the constructor receives null, and then the adapter
     * has zero rows until resetData supplies a list.
     */
    private List<VerifyResponse.DataBean.ValidInfosBean> dataBeanList;

    public SignatureAdapter(List<VerifyResponse.DataBean.ValidInfosBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id belongs to a slot rather than an entry, and
        // after resetData the same id can name a different entry.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView requests no bindings.
        return this.dataBeanList != null ? this.dataBeanList.size() : 0;
    }

    public void resetData(List<VerifyResponse.DataBean.ValidInfosBean> dataBeans) {
        // A null argument becomes an empty list, so after a reset getItemCount and
        // onBindViewHolder never meet a null list.
        this.dataBeanList = dataBeans != null ? dataBeans : new ArrayList<VerifyResponse.DataBean.ValidInfosBean>(0);
        // A full refresh is used because the new list may differ everywhere and no per-item change
        // information is kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row use the parent's layout params
        // while RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so the list is non-null and the
        // index is in range here.
        VerifyResponse.DataBean.ValidInfosBean dataBean = this.dataBeanList.get(position);
        if (dataBean != null) {
            // Certificate fields and signature fields are filled independently. When either part
            // is null, its views are cleared so nothing an earlier bound row left remains.
            if (dataBean.getCertificate() != null) {
                // Each line is a string resource prefix followed by the certificate value, with
                // the prefix looked up through the application instance.
                setText(holder.certNameTV, SpiderApp.getInstance().getString(R.string.subject) + dataBean.getCertificate().getCn());
                setText(holder.algoTV, SpiderApp.getInstance().getString(R.string.sign_algo) + dataBean.getCertificate().getAlgorithm());
                setText(holder.fingerTV, SpiderApp.getInstance().getString(R.string.finger_print) + dataBean.getCertificate().getFingerprint());
                // The validity line is a fixed prefix, the start value, a fixed separator and the
                // end value, all on one line.
                setText(holder.dateTV, "有效日期：" + dataBean.getCertificate().getNotBefore() + " 至 " + dataBean.getCertificate().getNotAfter());
            } else {
                // Empty strings are passed rather than null, because setText skips null and would
                // keep the previous row's text.
                setText(holder.certNameTV, "");
                setText(holder.algoTV, "");
                setText(holder.fingerTV, "");
                setText(holder.dateTV, "");
            }
            if (dataBean.getSignatureInfo() != null) {
                // The result text depends only on isValidation, and it is shown only when
                // signature info exists; otherwise the else branch clears it.
                if (dataBean.isValidation()) {
                    setText(holder.verifyResultTV, SpiderApp.getInstance().getString(R.string.verify_succeed));
                } else {
                    setText(holder.verifyResultTV, SpiderApp.getInstance().getString(R.string.verify_failed));
                }
                // Each signature line is a fixed prefix followed by the matching signature info
                // value.
                setText(holder.identityTV, "证书标识：" + dataBean.getSignatureInfo().getUniqueName());
                setText(holder.signTimeTV, "签章时间：" + dataBean.getSignatureInfo().getSignDate());
                setText(holder.descTV, "签章备注：" + dataBean.getSignatureInfo().getReason());
            } else {
                setText(holder.verifyResultTV, "");
                setText(holder.identityTV, "");
                setText(holder.signTimeTV, "");
                setText(holder.descTV, "");
            }
        }
    }

    /**
     * Writes only when both the view and the text are present. A null text therefore leaves the
     * old text in place, so callers that must clear a view pass "" instead.
     */
    private void setText(@Nullable TextView textView, @Nullable String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * Holds the eight text views of one row, found once at inflation so that binding performs no
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView certNameTV;
        TextView algoTV;
        TextView fingerTV;
        TextView dateTV;
        TextView identityTV;
        TextView signTimeTV;
        TextView descTV;
        TextView verifyResultTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.certNameTV = itemView.findViewById(R.id.cert_name);
            this.algoTV = itemView.findViewById(R.id.algo);
            this.fingerTV = itemView.findViewById(R.id.finger_print);
            this.dateTV = itemView.findViewById(R.id.effective_date);
            this.identityTV = itemView.findViewById(R.id.identity);
            this.signTimeTV = itemView.findViewById(R.id.sign_time);
            this.descTV = itemView.findViewById(R.id.desc);
            this.verifyResultTV = itemView.findViewById(R.id.verify_result);
        }
    }
}
