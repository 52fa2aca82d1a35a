/*
 * Shows the details of the user's signature certificate. initData attaches the presenter and calls
 * loadSignatureCerts, which answers through setData with the user, the certificate and a QR code
 * bitmap. The name, masked ID number, serial number, issuer organisation and validity dates fill
 * the labelled text views. The bitmap goes into the image view.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.presenter.certinfo.CertInfoPresenter;
import cn.valnetia.electronic.app.personal.presenter.certinfo.CertInfoView;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

import java.text.SimpleDateFormat;

public class CardDetailActivity extends BaseActivity<CertInfoPresenter> implements CertInfoView {
    private AppCompatTextView nameTV;
    private AppCompatTextView credentialsTV;
    private AppCompatTextView signTV;
    private AppCompatTextView dateTV;
    private AppCompatTextView issueUnitTV;
    private ImageView qrCodeImageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public String getName() {
        return getString(R.string.electronic_card_detail);
    }

    @Override
    public void initViews(Context context, View view) {
        nameTV = findViewById(R.id.name_tv);
        credentialsTV = findViewById(R.id.crendentials_tv);
        signTV = findViewById(R.id.sign_tv);
        dateTV = findViewById(R.id.date_tv);
        issueUnitTV = findViewById(R.id.issue_unit_tv);
        qrCodeImageView = findViewById(R.id.aCertificationImage);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_toolbar_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setActionLeftVisible(View.GONE);
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new CertInfoPresenter();
        presenter.attachView(this);

        presenter.loadSignatureCerts();
    }

    @Override
    public void setData(UserInfo user, Certificate certificate, Bitmap bitmap) {

        // The text fields need both the user and the certificate and stay as laid out if either is
        // null. The bitmap is set on its own, so the code can appear without the text.
        if (user != null && certificate != null) {
            setText(nameTV, getString(R.string.name_with_tag), user.getName());
            setText(credentialsTV, getString(R.string.crendentials_with_tag), CertNameFormatter.maskIdCard(user.getIdCard()));
            setText(signTV, getString(R.string.sign_no_with_tag), certificate.getSerialNumber());
            // The issuer's distinguished name is parsed into a map, and its "O" attribute, the
            // organisation, is shown as the issuing unit.
            setText(issueUnitTV, getString(R.string.issue_unit_with_tag), (String) CertNameFormatter.parseSubject(certificate.getIssuer()).get("O"));

            // Validity prints as two yyyy-MM-dd dates, start and end, inserted into the two
            // placeholders of the validity format string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            setText(dateTV, getString(R.string.validity_period_with_tag), sdf.format(certificate.getNotBefore()), sdf.format(certificate.getNotAfter()));
        }

        if (bitmap != null) {
            qrCodeImageView.setImageBitmap(bitmap);
        }

    }

    private void setText(AppCompatTextView textView, String format, String arg) {
        // Skips silently when the view, the format resource or the value is null, leaving the
        // view's previous text in place.
        if (textView == null || format == null || arg == null) return;

        textView.setText(String.format(format, arg));
    }

    private void setText(AppCompatTextView textView, String format, String arg, String arg2) {
        // Only the first value is checked for null before both are formatted into the string.
        if (textView == null || format == null || arg == null) return;

        textView.setText(String.format(format, arg, arg2));
    }

}
