/*
 * Full-screen screen where the user draws a handwritten signature on a SignaturePad, picks pen
 * width and ink color, and hands the pad to the presenter for upload. The presenter answers
 * through the view callbacks: showSignature displays a stored image or falls back to the pad,
 * setBase64Image keeps the encoded result, and finishActivity closes the screen. On closing,
 * setParameter either opens ThirdPdfPreviewActivity with the PDF extras read in initData or
 * returns the result to the caller. Clear and save are enabled only while onSigned and onClear
 * report strokes. Error alerts set needFinish, which decides whether the alert buttons also close
 * the screen.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.presenter.signature.SignaturePresenter;
import cn.valnetia.electronic.app.personal.presenter.signature.SignatureView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.signature.library.config.PenColor;
import cn.valnetia.signature.library.listener.OnColorChangedListener;
import cn.valnetia.signature.library.view.ColorPickerDialog;
import cn.valnetia.signature.library.view.SignaturePad;

import com.blankj.utilcode.util.ActivityUtils;

public class SignatureActivity extends BaseActivity<SignaturePresenter> implements SignatureView, SignaturePad.OnSignedListener,
        SweetAlertDialog.OnSweetClickListener {
    /**
     * Base64 text of the uploaded signature, filled by setBase64Image; setParameter sends it as
     * "pdf_signature", so it is null there if no upload reported one.
     */
    private String base64Image;
    private SignaturePad mSignaturePad;
    private ColorPickerDialog dialog;
    private AppCompatTextView clearTV, saveTV;
    private AppCompatTextView penColorView;
    private ImageView penSmallTV, penMiddleTV, penBigTV;
    private AppCompatTextView backTV;
    /**
     * Set from isQuit by every showErrorAlert call and read by both alert button handlers to
     * decide whether the screen closes after the alert.
     */
    private boolean needFinish;
    /**
     * From the "from_3rd_pdf" extra; when true, setParameter may forward to
     * ThirdPdfPreviewActivity instead of setting a result.
     */
    private boolean from3rd = false;
    /**
     * This field and the next five are copied from the launching intent in initData and passed
     * back unchanged by setParameter; absent strings stay null.
     */
    private String fileId;
    private String pdfPreviewUrl;
    /**
     * percentX and percentY are 0 when the launching intent lacks the extras.
     */
    private float percentX;
    private float percentY;
    /**
     * Defaults to true when the "pdf_signature_by_keyword" extra is absent.
     */
    private boolean isKeyword;
    private String filePath;
    private String fingerprint;
    //标题
    private AppCompatTextView titleTV;
    private ImageView signatureIV;
    private AppCompatTextView updateSignatureTV;
    /**
     * Pen color and size controls; shown and hidden together with the pad in showSignaturePad.
     */
    private View menuLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public int getToolBarId() {
        return 0;
    }

    @Override
    public String getName() {
        return "手写签名";
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires requestWindowFeature before any content is added, so both window
        // calls come before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Context mContext, View contentView) {
        mSignaturePad = ((SignaturePad) findViewById(R.id.signature_pad));
        // Starting width 10 matches the middle pen button in onClick.
        mSignaturePad.setMaxWidth(10);
        clearTV = ((AppCompatTextView) findViewById(R.id.signatureClearTV));
        saveTV = (AppCompatTextView) findViewById(R.id.signatureSaveTV);

        // Both buttons start disabled; onSigned enables them once the pad holds strokes.
        clearTV.setEnabled(false);
        saveTV.setEnabled(false);

        penColorView = ((AppCompatTextView) findViewById(R.id.signatureColorTV));
        // The swatch starts black and is updated by the color picker listener.
        penColorView.setBackgroundColor(getResources().getColor(R.color.black));
        penSmallTV = ((ImageView) findViewById(R.id.signatureSmallTV));
        penMiddleTV = ((ImageView) findViewById(R.id.signatureMiddleTV));
        penBigTV = (ImageView) findViewById(R.id.signatureBigTV);

        backTV = (AppCompatTextView) findViewById(R.id.atb_back_btn);
        titleTV = (AppCompatTextView) findViewById(R.id.atb_title);

        signatureIV = (ImageView) findViewById(R.id.signatureIV);
        updateSignatureTV = (AppCompatTextView) findViewById(R.id.updateSignatureTV);

        menuLayout = findViewById(R.id.menuLayout);
    }

    @Override
    public void initData() {
        titleTV.setText(getName());
        // The presenter is attached before loadCertificateList so its results can reach this view.
        presenter = new SignaturePresenter();
        presenter.attachView(this);
        presenter.loadCertificateList();
        Intent intent = getIntent();
        if (intent != null) {
            from3rd = intent.getBooleanExtra("from_3rd_pdf", false);
            fileId = intent.getStringExtra("file_id");
            fingerprint = intent.getStringExtra("pdf_cert_fingerprint");
            filePath = intent.getStringExtra("pdf_path");
            pdfPreviewUrl = intent.getStringExtra("pdf_preview_url");
            pdfPreviewUrl = intent.getStringExtra("pdf_preview_url");
            percentX = intent.getFloatExtra("pdf_signature_x", 0.f);
            percentY = intent.getFloatExtra("pdf_signature_y", 0.f);
            // Missing extras fall back to their defaults: null strings, 0 for the coordinates,
            // false for from3rd and true for isKeyword.
            isKeyword = intent.getBooleanExtra("pdf_signature_by_keyword", true);
        }
    }


    @Override
    public void initListeners() {
        clearTV.setOnClickListener(this);
        saveTV.setOnClickListener(this);
        penColorView.setOnClickListener(this);
        penSmallTV.setOnClickListener(this);
        penMiddleTV.setOnClickListener(this);
        penBigTV.setOnClickListener(this);

        mSignaturePad.setOnSignedListener(this);
        backTV.setOnClickListener(this);
        updateSignatureTV.setOnClickListener(this);

        // Passes this activity as the sweet-dialog listener, whose onClick(SweetAlertDialog) and
        // onCancelClick handle the alert buttons.
        setDialogListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click that FastClickUtil reports as too soon after the previous one is dropped,
        // whichever view it came from.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.signatureClearTV:
                // Empties the pad; the buttons are greyed again in onClear when the pad reports
                // the clear.
                mSignaturePad.clear();
                break;
            case R.id.signatureSaveTV:
                saveSignature();
                break;
            case R.id.signatureColorTV:
                colorPicker();
                break;
            // Pen widths are 6, 10 and 14 for small, middle and big; each case resets all three
            // icons so only the chosen one looks selected.
            case R.id.signatureSmallTV:
                penSmallTV.setImageResource(R.drawable.signature_small_pen_selected);
                penMiddleTV.setImageResource(R.drawable.signature_middle_pen);
                penBigTV.setImageResource(R.drawable.signature_big_pen);
                mSignaturePad.setMaxWidth(6);
                break;
            case R.id.signatureMiddleTV:
                penSmallTV.setImageResource(R.drawable.signature_small_pen);
                penMiddleTV.setImageResource(R.drawable.signature_middle_pen_selected);
                penBigTV.setImageResource(R.drawable.signature_big_pen);
                mSignaturePad.setMaxWidth(10);
                break;
            case R.id.signatureBigTV:
                penSmallTV.setImageResource(R.drawable.signature_small_pen);
                penMiddleTV.setImageResource(R.drawable.signature_middle_pen);
                penBigTV.setImageResource(R.drawable.signature_big_pen_selected);
                mSignaturePad.setMaxWidth(14);
                break;
            case R.id.atb_back_btn:
                leftBtnClick();
                break;
            case R.id.updateSignatureTV:
                // Toggles between the stored signature image and the pad; showSignaturePad also
                // swaps this button's label.
                if (mSignaturePad.getVisibility() == View.VISIBLE) {
                    showSignaturePad(false);
                } else {
                    showSignaturePad(true);
                }
                break;
        }
    }

    private void colorPicker() {
        // The picker is built once, with six colors per line, then reused on later clicks;
        // onDestroy cancels it.
        if (dialog == null) {
            dialog = new ColorPickerDialog(this, PenColor.colors)
                    .setTitle(getString(R.string.cn_valnetia_signature_library_ink_color))
                    .setLineCount(6)
                    .setOnColorChangedListener(new OnColorChangedListener() {

                        @Override
                        public void onColorChanged(int color) {
                            // The pad is cleared before the new color is set, so one signature
                            // never mixes colors, but strokes drawn so far are lost.
                            mSignaturePad.clear();
                            mSignaturePad.setPenColor(color);
                            penColorView.setBackgroundColor(color);
                        }
                    })
                    .build();
        }
        dialog.show();
    }

    @Override
    public void onSigned() {
        clearTV.setEnabled(true);
        saveTV.setEnabled(true);
        clearTV.setBackgroundColor(getResources().getColor(R.color.blue));
        saveTV.setBackgroundColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onClear() {
        clearTV.setEnabled(false);
        saveTV.setEnabled(false);
        clearTV.setBackgroundColor(getResources().getColor(R.color.gray));
        saveTV.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    /**
     * An empty pad only shows a toast and uploads nothing; any exception from the check or the
     * upload call is printed and the screen stays open.
     */
    private void saveSignature() {
        try {
            if (mSignaturePad.isEmpty()) {
                Toast.makeText(SignatureActivity.this, "签字板中无签字", Toast.LENGTH_SHORT).show();
                return;
            }
            presenter.uploadSignature(mSignaturePad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
        // After an alert that asked to quit, confirm opens CertActivity and closes this screen;
        // otherwise the alert just closes.
        if (needFinish) {
            startActivity(CertActivity.class, null);
            finish();
        }
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
        // Cancel on a quitting alert closes the screen without opening CertActivity.
        if (needFinish) {
            finish();
        }
    }

    @Override
    public void leftBtnClick() {
        super.leftBtnClick();
        // Back always ends through finishActivity(false), so the caller or preview gets a result
        // marked unsuccessful.
        finishActivity(false);
    }

    /**
     * With from3rd true and no preview in the stack, a new preview starts with all PDF extras, and
     * the signature only when result is true. Otherwise RESULT_OK is set with the boolean and
     * base64Image, so the caller must read "signature_set_result" to tell success from failure.
     */
    private void setParameter(boolean result) {
        // From3rd with a preview already in the stack falls to the else branch and returns a
        // result instead.
        if (from3rd && !ActivityUtils.isActivityExistsInStack(ThirdPdfPreviewActivity.class)) {
            Intent intent = new Intent(this, ThirdPdfPreviewActivity.class);
            intent.putExtra("file_id", fileId);
            intent.putExtra("pdf_path", filePath);
            intent.putExtra("pdf_cert_fingerprint", fingerprint);
            intent.putExtra("pdf_preview_url", pdfPreviewUrl);
            intent.putExtra("pdf_signature_x", percentX);
            intent.putExtra("pdf_signature_y", percentY);
            if (result) {
                intent.putExtra("pdf_signature", base64Image);
            }
            intent.putExtra("pdf_signature_by_keyword", isKeyword);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("signature_set_result", result);
            intent.putExtra("pdf_signature", base64Image);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void finishActivity(boolean signatureResult) {
        // The result has to be set before finish to reach the caller, so setParameter runs first.
        hideLoading();
        setParameter(signatureResult);
        finish();
    }

    @Override
    public void skipToLogin() {
        // The login screen is started before this one finishes, so the task is never left empty.
        startActivity(LoginActivity.class, null);
        hideLoading();
        finish();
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
    public void showErrorAlert(@NonNull String title, String msg,
                               String confirm, boolean isQuit) {
        // Each alert overwrites the flag, so only the latest alert decides whether the buttons
        // close the screen.
        this.needFinish = isQuit;
        mLayerHelper.showAlert(SweetAlertDialog.ERROR_TYPE, null, title, msg, confirm);
    }

    @Override
    public void setBase64Image(String mBase64Image) {
        this.base64Image = mBase64Image;
    }

    @Override
    protected void onDestroy() {
        // The picker exists only if it was ever opened, hence the null check before cancelling its
        // window.
        if (dialog != null) {
            dialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStartSigning() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back key release takes the same path as the toolbar back button.
            leftBtnClick();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void showSignature(Bitmap bitmap) {
        try {
            // A null bitmap or a failure to show it means the pad is shown and the update toggle
            // hidden; a shown image leaves visibility unchanged.
            if (bitmap == null) {
                showSignaturePad(true);
                showUpdateSignatureOperation(false);
                return;
            }
            signatureIV.setImageBitmap(bitmap);
        } catch (Exception e) {
            showSignaturePad(true);
            showUpdateSignatureOperation(false);
        }
    }

    @Override
    public void showSignaturePad(boolean show) {
        // INVISIBLE keeps the hidden view's layout space, so pad and image swap in place.
        if (show) {
            updateSignatureTV.setText(R.string.update_cancel);
            signatureIV.setVisibility(View.INVISIBLE);
            mSignaturePad.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            mSignaturePad.setVisibility(View.INVISIBLE);
            signatureIV.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
            updateSignatureTV.setText(R.string.update_confirm);
        }
    }

    @Override
    public void showUpdateSignatureOperation(boolean show) {
        // GONE removes the toggle from layout entirely.
        updateSignatureTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
