/*
 * Loads the user's signature certificates through the SDK's CertificateService and shows the first
 * one, with the stored user info and a QR code. loadSignatureCerts passes this presenter as the
 * DataListener, so results arrive in onData or onError. The default constructor leaves event bus
 * registration off.
 */
package cn.valnetia.electronic.app.personal.presenter.certinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zxing.library.QRCodeEncoder;
import cn.valnetia.zxing.library.QrCodeUtil;

import com.google.gson.JsonObject;

import java.util.List;

public class CertInfoPresenter extends BasePresenter<CertInfoView> implements DataListener {

    /**
     * Encodes the text as a 160 dp, black-on-white QR bitmap that includes the certinfo logo
     * bitmap.
     */
    private Bitmap createQrBitmap(String qrInfo) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.certinfo_qrcode_logo_icon);
        //生成身份信息二维码
        return QRCodeEncoder.syncEncodeQRCode(qrInfo, QrCodeUtil.dp2px(context, 160), Color.BLACK, Color.WHITE, logoBitmap);
    }

    public void loadSignatureCerts() {
        CertificateService certService = new CertificateService();
        certService.getSignatureCerList(this);
    }

    @Override
    public void onData(List<Certificate> certs) {
        if (certs != null && !certs.isEmpty()) {
            // The user info is looked up by the session's user id.
            String mAccountNumber = StoreProvider.getSessionStore().getUserId();
            UserInfo mUserInfo = StoreProvider.getSessionStore().getUserInfo(mAccountNumber);
            //身份信息
            JsonObject userInfo = new JsonObject();
            // Only the first certificate's fingerprint goes into the QR payload, as JSON of the
            // form {"fingerprint": "..."}.
            userInfo.addProperty("fingerprint", certs.get(0).getFingerPrint());
            //更新页面显示
            if (view != null) {
                view.setData(mUserInfo, certs.get(0), createQrBitmap(userInfo.toString()));
            }
        } else {
            // A null or empty list is reported with a toast, and the view is not updated.
            ToastUtil.showBottomToast(context, context.getString(R.string.certinfo_cert_load_error));
        }
    }

    @Override
    public void onError(String errMsg) {
        ToastUtil.showBottomToast(context, "电子证书信息解析出错，请稍后重试");
    }
}
