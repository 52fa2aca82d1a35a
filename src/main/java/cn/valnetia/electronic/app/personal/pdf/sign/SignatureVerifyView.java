/*
 * Screen contract for signature verification over a PDF, with loading, page display, signature
 * bitmap and tip methods. It also receives a VerifyResponse to show, a menu type string and a flag
 * for closing keyword signature.
 */
package cn.valnetia.electronic.app.personal.pdf.sign;

import android.graphics.Bitmap;

import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.io.File;

public interface SignatureVerifyView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void setMenu(String type);

    void forbidSign();

    void showPdf(File pdfFile, int pageNumber);

    void showErrorAlert(String message);

    void closeKeywordSignature(boolean checked);

    void showVerifyResult(VerifyResponse data);

    void showSignatureTip(String message);

    void setSignatureBitmap(Bitmap imageFile);

    void removeSignature();

    void setCertType(boolean isCard);

    void showSignature();

    void reShowTip();

    void skipToLogin();

}
