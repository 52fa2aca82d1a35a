package cn.valnetia.electronic.app.personal.certificate.manage;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

/**
 * The certificate detail screen, refreshed with the signing and the encryption certificate.
 */
public interface CertRefreshView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showErrorAlert(String errorMsg);

    void refreshEncCert(Certificate certificate);

    void refreshSignatureCert(Certificate certificate);

    void finishActivity();

    void skipToLogin();
}
