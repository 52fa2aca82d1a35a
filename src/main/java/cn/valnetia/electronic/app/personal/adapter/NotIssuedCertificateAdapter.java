/*
 * Lists certificates waiting to be issued, showing name, organisation unit, operation time and a
 * personal or enterprise label. Every bind ends in filterStatus, which forces one fixed button
 * layout and attaches the issue action; issue and delete clicks go to CertManagePresenter with the
 * item's id. The list is never null, because the constructor and resetData both replace null with
 * an empty list, and resetData sends no notification itself.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.bean.CertificateInfo;
import cn.valnetia.electronic.app.personal.certificate.manage.CertManagePresenter;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;

import java.util.ArrayList;
import java.util.List;

public class NotIssuedCertificateAdapter extends RecyclerView.Adapter<NotIssuedCertificateAdapter.ViewHolder> {
    private CertManagePresenter presenter;
    private List<CertificateInfo> certificateInfoList;

    public NotIssuedCertificateAdapter(CertManagePresenter presenter, List<CertificateInfo> certificateInfoList) {
        this.presenter = presenter;
        // Null becomes an empty list of capacity 2, so getItemCount and onBindViewHolder never see
        // null.
        this.certificateInfoList = certificateInfoList == null ? new ArrayList<>(2) : certificateInfoList;
    }

    private void setText(AppCompatTextView view, String text) {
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
        return this.certificateInfoList != null ? this.certificateInfoList.size() : 0;
    }

    /**
     * Resets every button's visibility on each bind because holders are recycled; only the issue
     * button is left visible, and the status text is always the pending-issue string.
     */
    private void filterStatus(NotIssuedCertificateAdapter.ViewHolder holder, CertificateInfo certificateInfo, String certType) {

        holder.issueBtn.setVisibility(View.VISIBLE);
        holder.goToOrderBtn.setVisibility(View.GONE);
        holder.deleteCertBtn.setVisibility(View.GONE);
        holder.reEditBtn.setVisibility(View.GONE);
        holder.statusTV.setText(R.string.string_cert_pending_issue);

        // The boolean passed is false only for ENTERPRISE_SENIOR; every other type,
        // PERSONAL_SENIOR and null included, passes true.
        holder.issueBtn.setOnClickListener((View.OnClickListener) view -> {
            if ("ENTERPRISE_SENIOR".equals(certType)) {
                presenter.requestPinForCsr( certificateInfo.getId(), certificateInfo.getSubject(), false);
            } else {
                presenter.requestPinForCsr( certificateInfo.getId(), certificateInfo.getSubject(), true);
            }
        });
    }

    /**
     * 重新加载数据
     */
    public void resetData(List<CertificateInfo> certificateInfoList) {
        // Replaces the list reference; the caller's list is used directly, not copied.
        this.certificateInfoList = certificateInfoList == null ? new ArrayList<>(2) : certificateInfoList;
    }

    @Override
    public void onBindViewHolder(NotIssuedCertificateAdapter.ViewHolder holder, int position) {
        final CertificateInfo certificateInfo = this.certificateInfoList.get(position);
        // Each field falls back to an empty string because setText skips null text, and a recycled
        // row would otherwise keep another certificate's values.
        if (certificateInfo.getCommonName() != null) {
            setText(holder.certNameTV, CertNameFormatter.formatName(certificateInfo.getCommonName()));
        } else {
            setText(holder.certNameTV, "");
        }
        if (certificateInfo.getOrganizationUnit() != null) {
            setText(holder.enterpriseTV, certificateInfo.getOrganizationUnit());
        } else {
            setText(holder.enterpriseTV, "");
        }
        if (certificateInfo.getOperateTime() != null) {
            setText(holder.dateTV, certificateInfo.getOperateTime());
        } else {
            setText(holder.dateTV, "");
        }

        // The listener is replaced on every bind so it captures this row's item; a click that
        // FastClickUtil reports as too quick is dropped.
        holder.deleteCertBtn.setOnClickListener((View.OnClickListener) view -> {
            if (FastClickUtil.isFastClick()){
                return;
            }
            presenter.confirmDeleteCert( certificateInfo.getId(), certificateInfo.getCertificateType());
        });

        String certType = certificateInfo.getCertificateType();
        // Only PERSONAL_SENIOR gets the personal label; every other value, null included, is
        // labelled enterprise, so a null type shows the enterprise label yet makes filterStatus
        // pass true.
        if ("PERSONAL_SENIOR".equals(certType)) {
            setText(holder.certTypeTV, SpiderApp.getInstance().getString(R.string.string_personal_cert));
        } else {
            setText(holder.certTypeTV, SpiderApp.getInstance().getString(R.string.string_enterprise_cert));
        }

        // Called last so visibility and the issue listener match this item's type.
        filterStatus(holder, certificateInfo, certType);
    }

    @Override
    public NotIssuedCertificateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_not_issued_cert, parent, false);
        return new NotIssuedCertificateAdapter.ViewHolder(root);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView certNameTV;
        AppCompatTextView dateTV;
        AppCompatTextView certTypeTV;
        AppCompatTextView enterpriseTV;
        AppCompatTextView statusTV;
        Button issueBtn;
        Button reEditBtn;
        Button goToOrderBtn;
        Button deleteCertBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            this.certTypeTV = (AppCompatTextView) itemView.findViewById(R.id.cert_type_tv);
            this.certNameTV = (AppCompatTextView) itemView.findViewById(R.id.cert_name);
            this.enterpriseTV = (AppCompatTextView) itemView.findViewById(R.id.enterprise_tv);
            this.statusTV = (AppCompatTextView) itemView.findViewById(R.id.status_tv);
            this.issueBtn = (Button) itemView.findViewById(R.id.issue_btn);
            this.reEditBtn = (Button) itemView.findViewById(R.id.re_edit_btn);
            this.dateTV = (AppCompatTextView) itemView.findViewById(R.id.date);
            this.goToOrderBtn = (Button) itemView.findViewById(R.id.go_to_order_btn);
            this.deleteCertBtn = (Button) itemView.findViewById(R.id.delete_cert_btn);
        }
    }

}
