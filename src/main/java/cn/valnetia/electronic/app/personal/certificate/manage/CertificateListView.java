package cn.valnetia.electronic.app.personal.certificate.manage;

import cn.valnetia.electronic.app.personal.bean.CertificateInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

import java.util.List;

/**
 * The certificate list screen: orders not yet issued and the certificates on this device.
 */
public interface CertificateListView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showError(String errorMsg);

    void skipToUnissued();

    void skipToIssued();

    void endRefresh();

    void skipToLogin();

    void startEnterpriseActivity();

    void refreshCertificate(List<CertificateInfo> unissuedCerts, List<Certificate> certificates);
}
