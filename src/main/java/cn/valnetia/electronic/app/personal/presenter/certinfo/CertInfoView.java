/*
 * Display contract for the certificate info screen: user info, the certificate shown, and its QR
 * code bitmap.
 */
package cn.valnetia.electronic.app.personal.presenter.certinfo;

import android.graphics.Bitmap;

import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

public interface CertInfoView extends BaseView {

    void setData(UserInfo userInfo, Certificate certificate, Bitmap bitmap);
}
