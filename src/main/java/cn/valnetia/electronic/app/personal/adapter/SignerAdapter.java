/*
 * Lists the signers of a document, marking the session user as the sender and showing whether each
 * signer already has a signing position. The session user name is read once in the constructor and
 * compared with each signer's phone at bind time. The list is held by reference, exposed through
 * getSigners and swapped by resetData with a full refresh.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.bean.Signer;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;

import java.util.List;

public class SignerAdapter extends RecyclerView.Adapter<SignerAdapter.ViewHolder> {

    private List<Signer> signers;
    /**
     * Session user name captured at construction; if the session user changes later, this adapter
     * keeps the old value.
     */
    private String sponsor;

    public SignerAdapter(List<Signer> signers) {
        this.signers = signers;
        this.sponsor = StoreProvider.getSessionStore().getUserName();
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so RecyclerView never calls onBindViewHolder with one.
        return this.signers != null ? this.signers.size() : 0;
    }

    public List<Signer> getSigners() {
        return this.signers;
    }

    public void resetData(List<Signer> signers) {
        // The list is stored as given, even when null. In that case getItemCount reports zero and
        // onBindViewHolder does nothing.
        this.signers = signers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_signer_view, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        if (this.signers != null) {
            Signer signer = this.signers.get(i);
            viewHolder.nameTV.setText(signer.getOperatorName());
            viewHolder.phoneTV.setText(signer.getPhone());
            // A signer is labelled as the sender when their phone equals the session user name;
            // all others get the sign label.
            if (this.sponsor != null && this.sponsor.equals(signer.getPhone())) {
                //发起人
                viewHolder.labelTV.setText(R.string.send_file);
            } else {
                viewHolder.labelTV.setText(R.string.sign);
            }
            // Any positive value counts as a chosen position and shows the primary-colored status.
            // A value of 0 shows the gray status.
            if (signer.getPercentX() > 0) {
                viewHolder.statusTV.setTextColor(SpiderApp.getInstance().getResources().getColor(R.color.colorPrimary));
                viewHolder.statusTV.setText("已指定签署位置");
            } else {
                viewHolder.statusTV.setTextColor(SpiderApp.getInstance().getResources().getColor(R.color.gray_string));
                viewHolder.statusTV.setText("未指定签署位置");
            }
        }
    }

    /**
     * The four text views of a row, looked up once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameTV;
        private AppCompatTextView phoneTV;
        private AppCompatTextView labelTV;
        private AppCompatTextView statusTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameTV = itemView.findViewById(R.id.user_name);
            this.phoneTV = itemView.findViewById(R.id.phone);
            this.labelTV = itemView.findViewById(R.id.label);
            this.statusTV = itemView.findViewById(R.id.seal_status);
        }
    }
}
