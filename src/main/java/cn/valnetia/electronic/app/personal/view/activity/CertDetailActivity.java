/*
 * Shows one signature certificate and, when present, a paired encryption certificate. initData
 * reads the two ids from the Intent extras "signCertId" and "encCertId" and passes them to a
 * CertDetailPresenter, which calls back refreshSignatureCert and refreshEncCert with the loaded
 * entities. The content stays invisible until refreshSignatureCert runs, and the encryption
 * section stays gone unless refreshEncCert gets a non-null certificate. The PIN button and the
 * revoke button hand off to the presenter, which can close this screen or send the user to login
 * through the CertRefreshView callbacks.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.certificate.manage.CertDetailPresenter;
import cn.valnetia.electronic.app.personal.certificate.manage.CertRefreshView;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

import com.blankj.utilcode.util.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.concurrent.Future;

import org.android.agoo.huawei.R;

public class CertDetailActivity extends BaseActivity<CertDetailPresenter> implements CertRefreshView {

  private AppCompatTextView signCertNameTV;
  private Button modifyPinTV;
  private Button revokeBtn;

  /**
   * The plain fields show the signature certificate; each enc_ field holds the same item for the
   * encryption certificate.
   */
  private AppCompatTextView public_algorithm_tv;
  private AppCompatTextView secret_key_tv;
  private AppCompatTextView cert_status_tv;
  private AppCompatTextView cert_serial_tv;
  private AppCompatTextView cert_subject_tv;
  private AppCompatTextView cert_issue_tv;
  private AppCompatTextView date_tv;
  private AppCompatTextView fingerprint_tv;

  private View encLayout;
  private AppCompatTextView enc_name_tv;
  private AppCompatTextView enc_public_algorithm_tv;
  private AppCompatTextView enc_secret_key_tv;
  private AppCompatTextView enc_cert_status_tv;
  private AppCompatTextView enc_cert_serial_tv;
  private AppCompatTextView enc_cert_subject_tv;
  private AppCompatTextView enc_cert_issue_tv;
  private AppCompatTextView enc_date_tv;
  private AppCompatTextView enc_fingerprint_tv;

  private View contentLayout;

  @Override
  public String getName() {
    return getString(R.string.string_cert_detail);
  }

  @Override
  public int getToolBarId() {
    return R.id.titleBar;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_cert_detail;
  }

  @Override
  public void initData() {
    mHeader.setDrawableLeft(R.drawable.icon_white_back);
    mHeader.setTitleTextSize(18);
    mHeader.setActionLeftVisible(View.VISIBLE);
    mHeader.refresh();
    mHeader.setTitleColor(R.color.white);
    mHeader.setActionTextTitle(getName());
    mHeader.refresh();
    mHeader.setActionRightVisible(View.INVISIBLE);
    // 从Intent当中根据key取得value
    Intent intent = getIntent();
    // A missing extra yields null, which is passed to the presenter unchanged.
    String signCertId = intent.getStringExtra("signCertId");
    String encCertId = intent.getStringExtra("encCertId");
    // Create and attach before loading, since the results come back through this view.
    presenter = new CertDetailPresenter(this);
    presenter.attachView(this);
    presenter.loadCertificates(signCertId, encCertId);
  }

  @Override
  public void initViews(Context context, View rootView) {
    contentLayout = findViewById(R.id.content_layout);
    // INVISIBLE rather than GONE keeps the layout's space while the data loads.
    contentLayout.setVisibility(View.INVISIBLE);

    signCertNameTV = findViewById(R.id.sign_name_tv);
    modifyPinTV = findViewById(R.id.btnPinModify);
    public_algorithm_tv = findViewById(R.id.public_algorithm_tv);
    secret_key_tv = findViewById(R.id.secret_key_tv);
    cert_status_tv = findViewById(R.id.cert_status_tv);
    cert_serial_tv = findViewById(R.id.cert_serial_tv);
    cert_subject_tv = findViewById(R.id.cert_subject_tv);
    cert_issue_tv = findViewById(R.id.cert_issue_tv);
    date_tv = findViewById(R.id.date_tv);
    fingerprint_tv = findViewById(R.id.fingerprint_tv);
    encLayout = findViewById(R.id.enc_layout);
    // Stays hidden until refreshEncCert receives a certificate.
    encLayout.setVisibility(View.GONE);
    enc_name_tv = findViewById(R.id.enc_name_tv);
    enc_public_algorithm_tv = findViewById(R.id.enc_public_algorithm_tv);
    enc_secret_key_tv = findViewById(R.id.enc_secret_key_tv);
    enc_cert_status_tv = findViewById(R.id.enc_cert_status_tv);
    enc_cert_serial_tv = findViewById(R.id.enc_cert_serial_tv);
    enc_cert_subject_tv = findViewById(R.id.enc_cert_subject_tv);
    enc_cert_issue_tv = findViewById(R.id.enc_cert_issue_tv);
    enc_date_tv = findViewById(R.id.enc_date_tv);
    enc_fingerprint_tv = findViewById(R.id.enc_fingerprint_tv);

    revokeBtn = findViewById(R.id.btnRevoke);
  }

  @Override
  public void initListeners() {
    modifyPinTV.setOnClickListener(this);
    revokeBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // A quick repeated tap on either button is dropped here, before any presenter call.
    if (FastClickUtil.isFastClick()) {
      return;
    }
    switch (v.getId()) {
      case R.id.btnPinModify:
        presenter.updatePin();
        break;
      case R.id.btnRevoke:
        // Revoking starts with a PIN-lock check in the presenter, not a direct revoke call.
        presenter.checkPinLocked();
        break;
      default:
        break;
    }
  }

  @Override
  public void showLoading(String message) {
    mLayerHelper.showProgressDialog(message);
  }

  @Override
  public void hideLoading() {
    mLayerHelper.hideProgressDialog();
  }

  @Override
  public void showErrorAlert(String errorMsg) {
    mLayerHelper.showAlert(1, null, errorMsg, getString(R.string.string_cancel), null);
  }

  @Override
  public void refreshEncCert(Certificate certificate) {
    // A null certificate hides the whole encryption section.
    if (certificate != null) {
      encLayout.setVisibility(View.VISIBLE);
      setText(enc_name_tv, CertNameFormatter.formatName(certificate.getName()));
      // Without an X509 certificate, the algorithm and key-usage fields keep their earlier text.
      if (certificate.getX509Certificate() != null) {
        setText(enc_public_algorithm_tv, certificate.getX509Certificate().getAlgorithm2());
      }
      if (certificate.getX509Certificate() != null) {
        // The encryption label is shown only when hasKeyUsages accepts the 0x10 flag; otherwise
        // the unknown string is shown.
        boolean isAuthorized = certificate.getX509Certificate().hasKeyUsages(new int[]{0x10});
        if (isAuthorized) {
          setText(enc_secret_key_tv, getString(R.string.label_certificate_keyusage_encrypt));
        } else {
          setText(enc_secret_key_tv, getString(R.string.string_unknown));
        }
      }
      // The status is always set to issued; it is not read from the certificate.
      setText(enc_cert_status_tv, getString(R.string.string_issued));
      setText(enc_cert_serial_tv, certificate.getSerialNumber());
      setText(enc_cert_subject_tv, certificate.getSubject());
      setText(enc_cert_issue_tv, certificate.getIssuer());
      //格式化显示时间
      // 将Date转换成String
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
      try {
        String dateTimeFrom = sdf.format(certificate.getNotBefore());
        String dateTimeTo = sdf.format(certificate.getNotAfter());
        setText(enc_date_tv, dateTimeFrom + " - " + dateTimeTo);
      } catch (Exception e) {
        e.printStackTrace();
      }

      setText(enc_fingerprint_tv, certificate.getFingerPrint());
    } else {
      encLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void refreshSignatureCert(Certificate certificate) {
    // A null certificate leaves every signature field unchanged.
    if (certificate != null) {
      setText(signCertNameTV, CertNameFormatter.formatName(certificate.getName()));
      if (certificate.getX509Certificate() != null) {
        setText(public_algorithm_tv, certificate.getX509Certificate().getAlgorithm2());
      }
      if (certificate.getX509Certificate() != null) {
        // Same check as the encryption view but against the 0x80 flag, which selects the signature
        // label.
        boolean isAuthorized = certificate.getX509Certificate().hasKeyUsages(new int[]{0x80});
        if (isAuthorized) {
          setText(secret_key_tv, getString(R.string.label_certificate_keyusage_signature));
        } else {
          setText(secret_key_tv, getString(R.string.string_unknown));
        }
      }
      setText(cert_status_tv, getString(R.string.string_issued));
      setText(cert_serial_tv, certificate.getSerialNumber());
      setText(cert_subject_tv, certificate.getSubject());
      setText(cert_issue_tv, certificate.getIssuer());
      //格式化显示时间
      // 将Date转换成String
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
      try {
        String dateTimeFrom = sdf.format(certificate.getNotBefore());
        String dateTimeTo = sdf.format(certificate.getNotAfter());
        setText(date_tv, dateTimeFrom + " - " + dateTimeTo);
      } catch (Exception e) {
        e.printStackTrace();
      }
      setText(fingerprint_tv, certificate.getFingerPrint());
    }
    // Runs whether or not the certificate was null, so this call is what reveals the content after
    // loading.
    contentLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void finishActivity() {
    finish();
  }

  @Override
  public void skipToLogin() {
    startActivity(LoginActivity.class, null);
    //结束所有界面
    ActivityUtils.finishAllActivities(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void setText(AppCompatTextView appCompatTextView, String value) {
    // The text is precomputed off the UI thread and applied when ready; a null view or value is
    // skipped, leaving the old text.
    if (appCompatTextView != null && value != null) {
      Future<PrecomputedTextCompat> future = PrecomputedTextCompat.getTextFuture(value, appCompatTextView.getTextMetricsParamsCompat(), null);
      appCompatTextView.setTextFuture(future);
    }
  }
}
