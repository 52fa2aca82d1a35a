/*
 * Manages a handwritten signature tied to a local certificate. loadCertificateList asks the
 * certificate service for local certificates, and onData picks the one whose name matches the
 * logged-in user, stores it and queries the server for an existing seal picture, toggling the pad
 * and buttons on the view. uploadSignature encodes the pad drawing on a pool thread and posts a
 * SignatureEvent. The main-thread subscriber then sends the certificate, user id and image to the
 * server. The certificate field links these steps, because both the query and the upload need it.
 */
package cn.valnetia.electronic.app.personal.presenter.signature;

import android.graphics.Bitmap;

import cn.valnetia.baselibrary.utils.BitmapUtil;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureInfoParser;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.signature.library.view.SignaturePad;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonObject;

import okhttp3.Call;

import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignaturePresenter extends BasePresenter<SignatureView> implements DataListener {
    /**
     * Certificate matched in onData. It stays null until a match is found, which blocks both the
     * query and the upload.
     */
    private Certificate certificate;

    /**
     * Carries the encoded signature from the worker thread to the main-thread subscriber, and a
     * null image means encoding failed.
     */
    private static class SignatureEvent {
        private String base64Image;
    }

    public SignaturePresenter() {
        super(true);
    }

    /*查询签名*/
    private void querySignature() {
        // Without a matched certificate no request is sent.
        if (certificate == null)
            return;
        String access_token = StoreProvider.getSessionStore().getAccessToken();
        // The tag lets detachView cancel this request while it is in flight.
        CertApi.getInstance().getStampSignature("REQUEST_GET_SIGNATURE_TAG", access_token, certificate.getId(), new SignatureInfoParser() {

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                try {
                    if (-1 == errorCode) {
                        view.showErrorAlert(context.getString(R.string.network_connect_failed), null, context.getString(R.string.know), false);
                    } else {
                        view.showErrorAlert(context.getString(R.string.network_connect_busy), null, context.getString(R.string.know), false);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResponse(SignatureInfo response, int errorCode) {
                try {
                    if (response.getCode() == 0) {
                        // Code 0 with no data or no seal picture means no signature is stored yet,
                        // so the pad is shown for drawing. Otherwise the Base64 picture is decoded
                        // and displayed.
                        if (response.getData() == null || response.getData().getSealPicture() == null) {
                            view.showSignaturePad(true);
                            view.showUpdateSignatureOperation(false);
                        } else {
                            view.showUpdateSignatureOperation(true);
                            view.showSignature(BitmapUtil.base64ToBitmap(response.getData().getSealPicture()));
                        }
                    } else if (response.getCode() == 401) {
                        // Code 401 redirects to login. Any other non-zero code shows the server
                        // message, or a fixed text when the message is null.
                        view.skipToLogin();
                    } else {
                        view.showErrorAlert(response.getMessage() != null ? response.getMessage() : "bill generate failed", null, context.getString(R.string.know), false);
                    }
                } catch (Exception e) {
                    // An exception while handling the response falls back to the drawing-pad
                    // state.
                    view.hideLoading();
                    view.showSignaturePad(true);
                    view.showUpdateSignatureOperation(false);
                }
            }
        });

    }

    /*加载本地证书*/
    public void loadCertificateList() {
        // Results arrive through this presenter's onData or onError callbacks.
        new CertificateService().getCertificateList(this);
    }

    /*上传签字*/
    public void uploadSignature(final SignaturePad pad) {
        view.showLoading(context.getString(R.string.signature_upload));
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignatureEvent event = new SignatureEvent();
                try {
                    int width = 300;
                    // Output is 300 px wide and keeps the pad's aspect ratio using integer math: a
                    // 1080 x 540 pad gives a height of 300 * 540 / 1080 = 150.
                    int height = width * pad.getHeight() / pad.getWidth();
                    Bitmap signatureBitmap = pad.getFixedSizeSignatureBitmap(width, height);
                    String signatureBase64 = BitmapUtil.bitmapToBase64(signatureBitmap, Bitmap.CompressFormat.PNG);
                    if (signatureBase64 != null) {
                        event.base64Image = signatureBase64;
                        // The view receives the Base64 text from the pool thread before the upload
                        // request is built.
                        view.setBase64Image(signatureBase64);
                    }
                } catch (Exception e) {

                } finally {
                    // Posting in finally means the subscriber always runs, so loading is hidden on
                    // failure too, and an exception leaves base64Image null.
                    EventBus.getDefault().post(event);
                }
            }
        });

    }

    @Override
    public void detachView() {
        // Cancels the pending signature query by its tag before the base class detaches.
        RequestManager.getInstance().cancelTag("REQUEST_GET_SIGNATURE_TAG");
        super.detachView();
    }

    /*加载本地证书成功*/
    @Override
    public void onData(List<Certificate> certList) {
        // A null or empty list hides loading and reports that no local certificate was found.
        if (certList != null && certList.size() > 0) {
            String userId = StoreProvider.getSessionStore().getUserId();
            UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
            String name = null;
            if (userInfo != null)
                name = userInfo.getName();
            for (Certificate loop : certList) {
                // Compares only the text before the first @, so a certificate named Name@suffix
                // matches the user name Name. With no user info, name is null and nothing matches.
                String compareName = loop.getName().split("@")[0];
                if (compareName.equals(name)) {
                    // The first match wins, and its signature query is sent before the view state
                    // below is set.
                    certificate = loop;
                    querySignature();
                    break;
                }
            }
            // With no match, the pad is shown along with an alert that has isFinish set to true.
            if (certificate == null) {
                view.showSignaturePad(true);
                view.showUpdateSignatureOperation(false);
                //没有找到本地证书
                view.showErrorAlert(context.getString(R.string.not_found_certificate), context.getString(R.string.not_found_certificate_message), context.getString(R.string.confirm), true);
            } else {
                view.showSignaturePad(false);
                view.showUpdateSignatureOperation(true);
                //本地证书存在
            }
        } else {
            view.hideLoading();
            //没有找到本地证书
            view.showErrorAlert(context.getString(R.string.not_found_certificate), context.getString(R.string.not_found_certificate_message), context.getString(R.string.confirm), true);
        }
    }

    /*加载本地证书失败*/
    @Override
    public void onError(String message) {
        // The service's message is not shown, and a fixed toast is used instead.
        ToastUtil.showBottomToast(context, "本地证书提取失败");
    }


    /*签名图片转换完成后上传*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignatureEvent event) {
        // EventBus delivers this on the main thread. A non-null image still needs the matched
        // certificate, otherwise a toast is shown and loading is hidden.
        if (event.base64Image != null) {
            if (certificate == null) {
                ToastUtil.showBottomToast(context, R.string.not_found_certificate);
                view.hideLoading();
                return;
            }
            String access_token = StoreProvider.getSessionStore().getAccessToken();
            String userId = StoreProvider.getSessionStore().getUserId();
            String base64ImageStr = event.base64Image;
            JsonObject jsonObject = new JsonObject();
            try {
                // If encoding the certificate fails, the stack trace is printed and the request is
                // sent without base64Cert.
                jsonObject.addProperty("base64Cert", certificate.getX509Certificate().getEncodedBase64());
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("base64Img", base64ImageStr);
            // The request body is JSON with base64Cert, userId and base64Img.
            CertApi.getInstance().registerEnterprise(null, access_token, jsonObject.toString(), new CommonAltParser() {
                @Override
                public void onError(Call call, Exception e, int errorCode) {
                    try {
                        view.hideLoading();
                        // Error code -1 means a connection failure, and other codes show the busy
                        // message.
                        if (-1 == errorCode) {
                            view.showErrorAlert(context.getString(R.string.network_connect_failed), null, context.getString(R.string.know), false);
                        } else {
                            view.showErrorAlert(context.getString(R.string.network_connect_busy), null, context.getString(R.string.know), false);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onResponse(CommonResponse response, int errorCode) {
                    try {
                        view.hideLoading();
                        // Success shows a toast and finishes with true, while failure keeps the
                        // screen open and shows the server message.
                        if (response.getCode() == 0) {//成功
                            ToastUtil.showBottomToast(context, R.string.sign_success);
                            view.finishActivity(true);
                        } else {//失败
                            view.showErrorAlert(response.getMessage(), null, context.getString(R.string.know), false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // A null image means the drawing could not be encoded, so loading is hidden and a
            // failure alert is shown.
            view.hideLoading();
            view.showErrorAlert("手写签名设置失败", null, context.getString(R.string.know), false);
        }
    }
}
