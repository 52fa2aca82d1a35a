/*
 * Shows signature file records in a RecyclerView; each row has the file name, a date line, the
 * sender and a verify-status icon. Data arrives through the constructor, is appended page by page
 * through loadMore, or is replaced by resetData. getDataBeanList returns the same list object the
 * adapter draws from. Label prefixes are read from the application instance's string resources
 * each time a row is bound.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.network.response.SignatureResponse;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter
    extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

  private List<SignatureResponse.DataBeanX.DataBean> dataBeanList;

  public FileAdapter(List<SignatureResponse.DataBeanX.DataBean> dataBeanList) {
    this.dataBeanList = dataBeanList;
  }

  /**
   * Null text leaves the view unchanged, so a recycled row can keep a value from its previous
   * record.
   */
  private void setText(TextView textView, String text) {
    if (textView == null || text == null) {
      return;
    }
    textView.setText(text);
  }

  public List<SignatureResponse.DataBeanX.DataBean> getDataBeanList() {
    return dataBeanList;
  }

  @Override
  public int getItemCount() {
    return dataBeanList != null ? dataBeanList.size() : 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Appends the page to the existing list in place, so that list must be mutable, and then reports
   * only the new range. For example, with 20 rows and 10 new ones it notifies an insertion at
   * position 20 for 10 items. If either list is null, nothing happens.
   */
  public void loadMore(List<SignatureResponse.DataBeanX.DataBean> dataBeanList) {
    if (this.dataBeanList != null && dataBeanList != null) {
      int lastPosition = this.dataBeanList.size();
      this.dataBeanList.addAll(dataBeanList);
      notifyItemRangeInserted(lastPosition, dataBeanList.size());
    }
  }

  public void resetData(List<SignatureResponse.DataBeanX.DataBean> dataBeanList) {
    // A null argument becomes an empty list so that getItemCount and loadMore keep working, and
    // the whole list is then redrawn.
    this.dataBeanList = dataBeanList == null ? new ArrayList<>(0) : dataBeanList;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    SignatureResponse.DataBeanX.DataBean dataBean = dataBeanList.get(position);
    if (dataBean != null) {
      setText(holder.titleTV, dataBean.getFileName());
      // A record with a close date shows it after a fixed Chinese signing-deadline prefix.
      // Otherwise the row shows the operate-time label followed by getDate.
      if (dataBean.getCloseDate() != null) {
        setText(holder.dateTV, "签署截止日期：" + dataBean.getCloseDate());
      } else {
        setText(holder.dateTV, SpiderApp.getInstance().getString(R.string.operate_time) +
            dataBean.getDate());
      }
      setText(holder.signerTV,
          SpiderApp.getInstance().getString(R.string.sender) + dataBean.getSentUserName());
      // Every bound row gets the same unknown-verification icon, whatever the record holds.
      holder.resultTV.setImageResource(R.drawable.icon_file_verify_unknow);
    }
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_file_handle_info, parent, false);
    return new ViewHolder(view);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    AppCompatTextView dateTV;
    AppCompatTextView titleTV;
    ImageView         resultTV;
    AppCompatTextView signerTV;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      dateTV = itemView.findViewById(R.id.file_date);
      titleTV = itemView.findViewById(R.id.file_name);
      resultTV = itemView.findViewById(R.id.verified_result);
      signerTV = itemView.findViewById(R.id.signer_name);
    }
  }
}
