/*
 * Lists certificates in a dialog, one row per Certificate showing its name. A null list passed to
 * the constructor or to resetData is replaced by an empty ArrayList. Because of that, getCount,
 * getItem and getView never see a null list and can index it directly. Rows reuse a ViewHolder
 * stored in the view's tag.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

import java.util.ArrayList;
import java.util.List;

public class CertificateDialogAdapter extends BaseAdapter {

  private List<Certificate> certificates;
  private LayoutInflater   layoutInflater;

  public CertificateDialogAdapter(Context context, List<Certificate> certificates) {
    this.layoutInflater = LayoutInflater.from(context);
    this.certificates = certificates == null ? new ArrayList<>() : certificates;
  }

  /**
   * Leaves the current text in place when text is null, so a recycled row can still show the name
   * of the certificate it was last bound to.
   */
  private void setText(TextView textView, String text) {
    if (text != null && textView != null) {
      textView.setText(text);
    }
  }

  @Override
  public int getCount() {
    return certificates.size();
  }

  @Override
  public Object getItem(int position) {
    return certificates.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      // Inflating against parent without attaching it gives the row the parent's layout
      // parameters; the list view attaches the row itself.
      view = layoutInflater.inflate(R.layout.dialog_cert_item, parent, false);
      holder.nameTV = view.findViewById(R.id.name);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }
    Certificate certificateInfo = certificates.get(position);
    // A null entry in the list leaves the row as it was instead of failing.
    if (certificateInfo != null) {
      setText(holder.nameTV, certificateInfo.getName());
    }
    return view;
  }

  public void resetData(List<Certificate> certificateInfos) {
    this.certificates = certificateInfos == null ? new ArrayList<>() : certificateInfos;
    notifyDataSetChanged();
  }

  private static class ViewHolder {

    public TextView nameTV;
  }
}
