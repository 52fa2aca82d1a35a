/*
 * Screen callbacks for the QR presenter: the holder's name and ID number, then the QR bitmap.
 */
package cn.valnetia.electronic.app.personal.presenter.qrcode;

import android.graphics.Bitmap;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface QrCodeView2 extends BaseView {

    /*显示身份数据*/
    void showData(String name, String idCard);

    /*显示二维码视图*/
    void showQRCodeView(Bitmap bitmap);
}
