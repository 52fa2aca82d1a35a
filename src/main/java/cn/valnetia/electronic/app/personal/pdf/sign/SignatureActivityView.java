/*
 * Screen contract for a PDF signing activity, through which a presenter shows or hides loading,
 * displays a PDF at a page, sets or removes a signature bitmap, picks the certificate type,
 * reports errors and tips, and navigates away.
 */
package cn.valnetia.electronic.app.personal.pdf.sign;

import android.graphics.Bitmap;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.io.File;

public interface SignatureActivityView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void setFileId(String fileId);


    void setMenu(boolean bool);

    void forbidSign();

    void showPdf(File pdfFile, int pageNumber);

    void showErrorAlert(String message);


    void goToMainActivity();

    void finishActivity();

    void showSignatureTip(String message);

    void setSignatureBitmap(Bitmap imageFile);

    void removeSignature();

    void setCertType(boolean isCard);



    void showSignature();

    void reShowTip();

    void skipToLogin();

}
