/*
 * Lists the people a sent document went to, each shown with an avatar, a name, a phone and a
 * sign-status icon. The session user's profile is loaded once at construction. A row whose phone
 * matches that profile shows the user's own portrait and name, and every other row shows a default
 * avatar and the phone as the name. The list is held by reference and changed in place: resetData
 * replaces it, loadMore appends to it and deleteData removes one entry, each sending the narrowest
 * matching RecyclerView notification.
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
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;

import java.util.ArrayList;
import java.util.List;

public class SignersAdapter extends RecyclerView.Adapter<SignersAdapter.ViewHolder> {

    private List<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean> dataBeanList;
    /**
     * Profile of the session user, fetched with the stored user name at construction and used to
     * recognize that user's own row.
     */
    private UserInfo userInfo;

    public SignersAdapter(List<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean> dataBeanList) {
        String account = StoreProvider.getSessionStore().getUserName();
        this.userInfo = StoreProvider.getSessionStore().getUserInfo(account);
        this.dataBeanList = dataBeanList;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow slots and shift when deleteData removes an
        // earlier row.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.dataBeanList != null ? this.dataBeanList.size() : 0;
    }

    public void resetData(List<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean> dataBeans) {
        // A null argument becomes an empty ArrayList, which loadMore and deleteData can then
        // change in place.
        this.dataBeanList = dataBeans != null ? dataBeans : new ArrayList<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean>(0);
        notifyDataSetChanged();
    }

    public void loadMore(List<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean> dataBeans) {
        if (this.dataBeanList != null && dataBeans != null) {
            // The old size is the first new index. For example, 10 rows plus 5 loaded produces an
            // insert of 5 at index 10, covering positions 10 to 14.
            int end = this.dataBeanList.size();
            // addAll changes the list handed to the constructor or resetData, so that list must be
            // modifiable and stays shared with whoever supplied it.
            this.dataBeanList.addAll(dataBeans);
            notifyItemRangeInserted(end, dataBeans.size());
        }
    }

    public void deleteData(int position) {
        // Positions at or past the end are ignored; for example, with 3 rows, position 3 does
        // nothing.
        if (this.dataBeanList != null && this.dataBeanList.size() > position) {
            this.dataBeanList.remove(position);
            // notifyItemRemoved lets RecyclerView animate the removal and move every later row up
            // by one index.
            notifyItemRemoved(position);
        }
    }

    public List<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean> getDataBeanList() {
        // Returns the live list, so a caller that changes it must follow with a notification.
        return this.dataBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean dataBean = this.dataBeanList.get(position);
        // Visibility is set on every bind so that a reused row always shows its status icon.
        holder.statusTV.setVisibility(View.VISIBLE);
        if (dataBean != null) {
            String phone = dataBean.getPhone();
            // The phone number alone decides whether this row belongs to the session user.
            if (this.userInfo.getPhone().equals(phone)) {
                String portraitUrl = this.userInfo.getPortraitUrl();
                if (portraitUrl != null) {
                    GlideUtil.loadCircleThumbnailImage(holder.avatarIV.getContext(), portraitUrl, 0.1f, holder.avatarIV, R.drawable.ic_boy, R.drawable.ic_boy, true);
                }
                setText(holder.usernameTV, this.userInfo.getName());
            } else {
                holder.avatarIV.setImageResource(R.drawable.ic_boy);
                // Other people are named by their phone, so their name line and phone line show
                // the same value.
                setText(holder.usernameTV, dataBean.getPhone());
            }
            setText(holder.phoneTV, dataBean.getPhone());
            String status = dataBean.getFileSignedStatus();
            // Only these three status values change the icon. For any other value the holder keeps
            // the icon from its previous bind.
            switch (status) {
                case "SIGNED":
                    holder.statusTV.setImageDrawable(null);
                    holder.statusTV.setImageResource(R.drawable.icon_finished);
                    break;
                case "SIGN_ING":
                    holder.statusTV.setImageDrawable(null);
                    holder.statusTV.setImageResource(R.drawable.icon_pending);
                    break;
                case "REJECTED":
                    holder.statusTV.setImageDrawable(null);
                    holder.statusTV.setImageResource(R.drawable.icon_refused);
                    break;
            }
        }
    }

    private void setText(@Nullable TextView textView, @Nullable String str) {
        if (textView != null && str != null) {
            textView.setText(str);
        }
    }

    /**
     * Row views found once at creation; the status field holds an image view for the icon.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView usernameTV;
        ImageView statusTV;
        AppCompatTextView phoneTV;
        ImageView avatarIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.usernameTV = itemView.findViewById(R.id.user_name);
            this.statusTV = itemView.findViewById(R.id.status);
            this.phoneTV = itemView.findViewById(R.id.phone);
            this.avatarIV = itemView.findViewById(R.id.avatar);
        }
    }
}
