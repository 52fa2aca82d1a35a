/*
 * Supplies a dropdown list of signers, each row showing a contact name and a phone number taken
 * from a SignerResponse.DataBean entry. The adapter holds one list reference, and getCount,
 * getItem and getView all read it. resetData swaps that reference and calls notifyDataSetChanged
 * so the hosting widget redraws. Row views are inflated once and then reused through a ViewHolder
 * kept in the view's tag.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.network.response.SignerResponse;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoAdapter extends BaseAdapter implements Filterable {

  private List<SignerResponse.DataBean> signers;

  public AutoAdapter(List<SignerResponse.DataBean> signers) {
    this.signers = signers;
  }

  @Override public int getCount() {
    // A null list counts as empty, so the widget asks for no rows before any data arrives.
    return signers != null ? signers.size() : 0;
  }

  /**
   * Each call builds a new MyFilter from the adapter and the list it holds at that moment.
   */
  @Override public Filter getFilter() {
    return new MyFilter(this, signers);
  }

  @Override public Object getItem(int position) {
    return signers.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ViewHolder holder;
    // Only a fresh view is inflated and given a holder. A recycled convertView already carries its
    // holder in its tag, so findViewById runs once per row view.
    if (convertView == null) {
      view = View.inflate(parent.getContext(), R.layout.dropdown_item_signer, null);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }
    // When the list is null, a reused view keeps whatever name and phone it showed last.
    if (signers != null) {
      holder.nameTV.setText(signers.get(position).getLinkmanName());
      holder.phoneTV.setText(signers.get(position).getPhoneNumber());
    }
    return view;
  }

  public List<SignerResponse.DataBean> getSigners() {
    return signers;
  }

  /**
   * Stores the passed list itself rather than a copy, so later changes to that list show up in the
   * adapter.
   */
  public void resetData(List<SignerResponse.DataBean> dataBeans) {
    signers = dataBeans;
    notifyDataSetChanged();
  }

  static class ViewHolder {

    private AppCompatTextView nameTV;
    private AppCompatTextView phoneTV;

    public ViewHolder(View view) {
      nameTV = view.findViewById(R.id.recipient_name);
      phoneTV = view.findViewById(R.id.recipient_phone);
    }
  }

  static class MyFilter extends Filter {

    private WeakReference<AutoAdapter> weakReference;

    private List<SignerResponse.DataBean> original;

    public MyFilter(AutoAdapter autoAdapter, List<SignerResponse.DataBean> original) {}

    @Override protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();
      return filterResults;
    }

    @Override protected void publishResults(CharSequence constraint, FilterResults results) {
    }
  }
}
