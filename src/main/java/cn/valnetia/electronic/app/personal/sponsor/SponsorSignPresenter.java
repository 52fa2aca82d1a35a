/*
 * Keeps the signer list and chosen PDF path between screen events, then runs two chained requests:
 * startSign checks the input and uploads the file, and only a successful upload calls send, which
 * posts the signers under the returned file id. Both requests reuse one token and carry tags that
 * detachView cancels. getSigners hands out the live list, and send reads it when the upload answer
 * arrives, not when startSign was called.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.SignApi;
import cn.valnetia.electronic.app.personal.bean.Signer;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.FileUploadResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CommonParser;
import cn.valnetia.electronic.app.personal.response.parser.FileUploadParser;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Sends a PDF for others to sign: keeps the ordered signer list (the sender first), uploads the
 * file, then sends it with each signer's page and position, the deadline, the remark and whether
 * the order is kept. On success the screen closes with the server's file id.
 */
public class SponsorSignPresenter extends BasePresenter<SignerView> {

    /**
     * Order here is the order sent in signPerson; initSelfSigner puts the user at index 0.
     */
    private final List<Signer> signers = new ArrayList<>();
    /**
     * Set by setFilePath before startSign; fileName is the fallback name when startSign gets null.
     */
    private String filePath;
    private String fileName;

    public List<Signer> getSigners() {
        return signers;
    }

    public void setFilePath(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Out-of-range positions, including -1, are ignored rather than throwing.
     */
    public void removeSigner(int position) {
        if (position >= 0 && position < signers.size()) {
            signers.remove(position);
        }
    }

    /**
     * Puts the logged-in user at the head of the list unless already in it.
     */
    public void initSelfSigner() {
        // The stored user name serves as the phone, both to match and to send.
        String phone = StoreProvider.getSessionStore().getUserName();
        boolean present = false;
        for (Signer signer : signers) {
            present |= phone != null && phone.equals(signer.getPhone());
        }
        // With no stored user name nothing is added, but the view is still refreshed. E.g. list
        // [B] without the user becomes [user, B]; a second call leaves it as is.
        if (!present && phone != null) {
            UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(StoreProvider.getSessionStore().getUserId());
            Signer self = new Signer();
            self.setPhone(phone);
            // Falls back to the phone when no UserInfo or name is stored.
            self.setOperatorName(userInfo != null && userInfo.getName() != null ? userInfo.getName() : phone);
            signers.add(0, self);
        }
        view.setSigner(signers);
    }

    /**
     * Checks run in order and stop at the first failure: empty list, any signer without a
     * position, then a missing file, so no request starts until all pass.
     */
    public void startSign(final String fileName, final String date, final String desc, final boolean showOrder) {
        if (signers.isEmpty()) {
            view.showErrorAlert("请添加签署人");
            return;
        }
        for (Signer signer : signers) {
            // A percentX of 0 or less counts as no position chosen; percentY is not checked.
            if (signer.getPercentX() <= 0) {
                view.showErrorAlert(signer.getOperatorName() + "未指定签署位置");
                return;
            }
        }
        if (filePath == null || !new File(filePath).isFile()) {
            view.showErrorAlert(context.getString(R.string.tip_read_pdf_failure));
            return;
        }
        view.showLoading(context.getString(R.string.uploading));
        // Read once so upload and send use the same token.
        final String token = StoreProvider.getSessionStore().getAccessToken();
        // The fileName argument wins; null falls back to the name given to setFilePath.
        SignApi.getInstance().uploadFile("sponsor_upload_tag", token, desc, fileName != null ? fileName : this.fileName, new File(filePath), new FileUploadParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An id of -1 picks the network message, any other id the server one.
                view.showErrorAlert(context.getString(-1 == id ? R.string.network_exception : R.string.server_exception));
            }

            @Override
            public void onResponse(FileUploadResponse response, int id) {
                // 401 hides the loader and sends the user to log in; neither send nor the error
                // alert runs.
                if (response.getCode() == 401) {
                    view.hideLoading();
                    view.skipToLogin();
                } else if (response.getCode() != 0 || response.getData() == null) {
                    view.showErrorAlert(response.getMessage() != null ? response.getMessage() : context.getString(R.string.operation_failed));
                } else {
                    // The loader shown above stays up through send, whose onResponse hides it.
                    send(token, response.getData().getId(), fileName != null ? fileName : SponsorSignPresenter.this.fileName, date, desc, showOrder);
                }
            }
        });
    }

    /**
     * Builds one JSON object per signer in list order, e.g. two signers give a signPerson array of
     * two objects, the user first if initSelfSigner ran, each with name, phone, page and percent
     * position.
     */
    private void send(String token, final String fileId, String fileName, String date, String desc, boolean showOrder) {
        JsonArray persons = new JsonArray();
        for (Signer signer : signers) {
            JsonObject person = new JsonObject();
            person.addProperty("operatorName", signer.getOperatorName());
            person.addProperty("phone", signer.getPhone());
            person.addProperty("signPage", signer.getSignaturePage());
            person.addProperty("percentX", signer.getPercentX());
            person.addProperty("percentY", signer.getPercentY());
            persons.add(person);
        }
        JsonObject body = new JsonObject();
        body.addProperty("fileId", fileId);
        body.addProperty("fileName", fileName);
        body.addProperty("closeDate", date);
        body.addProperty("remark", desc);
        body.addProperty("signOrder", showOrder);
        body.add("signPerson", persons);
        SignApi.getInstance().sendWaitingFile("sponsor_send_tag", token, body.toString(), new CommonParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showErrorAlert(context.getString(-1 == id ? R.string.network_exception : R.string.server_exception));
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                view.hideLoading();
                // Success closes the screen with the uploaded file's id, since CommonResponse
                // carries no data of its own.
                if (response.getCode() == 0) {
                    view.finishActivity(fileId);
                } else if (response.getCode() == 401) {
                    view.skipToLogin();
                } else {
                    view.showErrorAlert(response.getMessage() != null ? response.getMessage() : context.getString(R.string.operation_failed));
                }
            }
        });
    }

    /**
     * Uses the same two tags passed to uploadFile and sendWaitingFile, before the base class
     * detaches the view.
     */
    @Override
    public void detachView() {
        RequestManager.getInstance().cancelTag("sponsor_upload_tag");
        RequestManager.getInstance().cancelTag("sponsor_send_tag");
        super.detachView();
    }
}
