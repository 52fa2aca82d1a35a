/*
 * Lists the user's digital certificates in a RecyclerView. Each card shows a type title, the
 * formatted name with an icon for single or dual certificates, the serial number, the expiry date
 * and the issuer, plus detail and delay buttons. Button taps are first checked with FastClickUtil
 * and then pass certificate ids to the CertManagePresenter, which handles the request. The type
 * title comes from comparing the certificate name with the logged-in user's name, read from the
 * session store at bind time.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.certificate.manage.CertManagePresenter;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 数字证书适配器
 */
public class IssuedCertificateAdapter
    extends RecyclerView.Adapter<IssuedCertificateAdapter.ViewHolder> {

  /**
   * Null input becomes an empty list both here and in resetData, so the bind path can index the
   * list without checks.
   */
  private List<Certificate> certificateInfoList;
  private Context             context;
  private CertManagePresenter presenter;

  public IssuedCertificateAdapter(CertManagePresenter presenter,
      List<Certificate> certificateInfoList) {
    this.certificateInfoList =
        certificateInfoList == null ? new ArrayList<>(2) : certificateInfoList;
    // The application instance serves as the context for loading drawables, so the adapter keeps
    // no reference to an activity.
    this.context = SpiderApp.getInstance();
    this.presenter = presenter;
  }

  /**
   * Shows the delay button and binds its click. The click parses the certificate subject, takes
   * its UniqueIdentifier field as the user id and passes it with the certificate id to
   * presenter.setPendingIds.
   */
  private void filterStatus(final ViewHolder holder, final Certificate certificate) {
    holder.warningTip.setVisibility(View.VISIBLE);
    holder.delayBtn.setVisibility(View.VISIBLE);
    holder.warningTip.setVisibility(View.GONE);
    holder.delayBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap is dropped when FastClickUtil reports it as a fast click.
        if (FastClickUtil.isFastClick()) {
          return;
        }
        String userId = (String) CertNameFormatter.parseSubject(certificate.getSubject())
            .get("UniqueIdentifier");
        presenter.setPendingIds(userId, certificate.getId());
      }
    });
  }

  private void setText(AppCompatTextView textView, String text) {
    if (textView == null || text == null) {
      return;
    }
    textView.setText(text);
  }

  @Override
  public int getItemCount() {
    return certificateInfoList != null ? certificateInfoList.size() : 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void resetData(List<Certificate> certificateInfoList) {
    this.certificateInfoList = certificateInfoList == null ? new ArrayList<>(2) : certificateInfoList;
  }

  @Override
  public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
    final Certificate certificateInfo = certificateInfoList.get(position);
    // Reset first because holders are reused, so a card that previously showed the warning does
    // not keep it.
    holder.warningTip.setVisibility(View.GONE);
    if (certificateInfo != null) {
      // When no user info is stored, the type title keeps whatever text the recycled view last
      // had.
      String userId = StoreProvider.getSessionStore().getUserId();
      UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
      if (userInfo != null) {
        String user = userInfo.getName();
        String certName = certificateInfo.getName();
        // Only the part before the first @ is compared; for example, a name such as abc@org
        // becomes abc.
        if (certName.contains("@")) {
          certName = certName.split("@")[0];
        }
        if (certName.equals(user)) {
          setText(holder.certTypeTV,
              SpiderApp.getInstance().getString(R.string.self_certificate_title));
        } else {
          setText(holder.certTypeTV,
              SpiderApp.getInstance().getString(R.string.teacher_certificate_title));
        }
      }
      filterStatus(holder, certificateInfo);
      // A certificate whose private key is not accessible gets the warning text and loses the
      // delay button. This runs after filterStatus, so it overrides the visibility set there.
      if (!certificateInfo.isPrivateKeyAccessible()) {
        holder.warningTip.setVisibility(View.VISIBLE);
        setText(holder.warningTip,
            SpiderApp.getInstance().getString(R.string.cert_disable_by_other_device));
        holder.delayBtn.setVisibility(View.GONE);
      } else {
        holder.warningTip.setVisibility(View.GONE);
      }

      Drawable drawable;
      if (certificateInfo.isDouble()) {
        drawable = context.getResources().getDrawable(
            R.drawable.icon_double);
      } else {
        drawable = context.getResources().getDrawable(
            R.drawable.icon_signature);
      }
      // setCompoundDrawables draws with the drawable's own bounds, and a drawable loaded from
      // resources starts with empty bounds, so they are set to its minimum size first.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(),
          drawable.getMinimumHeight());
      holder.certNameTV.setCompoundDrawables(null, null, drawable, null);

      holder.checkDetailBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (FastClickUtil.isFastClick()) {
            return;
          }
          try {
            // The presenter receives both the certificate id and its encryption certificate id.
            // Any exception it throws is printed, and the tap has no further effect.
            presenter.openCertDetail(certificateInfo.getId(), certificateInfo.getEncCertId());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

      setText(holder.certNameTV, CertNameFormatter.formatName(certificateInfo.getName()));
      setText(holder.serialNumTV, certificateInfo.getSerialNumber());
      try {
        // The expiry date is shown as year-month-day. If formatting throws, the field keeps its
        // previous text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(certificateInfo.getNotAfter());
        setText(holder.expireDateTV, date);
      } catch (Exception ignored) {}
      setText(holder.unitTV, certificateInfo.getIssuer());
    }
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_view_certificate, parent, false);
    return new ViewHolder(view);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    Button checkDetailBtn;
    Button delayBtn;
    AppCompatTextView certNameTV;
    AppCompatTextView certTypeTV;
    AppCompatTextView serialNumTV;
    AppCompatTextView expireDateTV;
    AppCompatTextView unitTV;
    AppCompatTextView warningTip;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      certTypeTV = itemView.findViewById(R.id.title_name);
      certNameTV = itemView.findViewById(R.id.cert_name);
      serialNumTV = itemView.findViewById(R.id.serial_number);
      expireDateTV = itemView.findViewById(R.id.file_date);
      unitTV = itemView.findViewById(R.id.unit_text_view);
      warningTip = itemView.findViewById(R.id.warning_tip);
      checkDetailBtn = itemView.findViewById(R.id.check_detail);
      delayBtn = itemView.findViewById(R.id.delay);
    }
  }
}
