/*
 * Turns a picked image file into an uploaded avatar. compressAvatar compresses the file to a
 * quality-75 WEBP bitmap on a ThreadPool worker, Base64-encodes it and posts a SelectableChoice on
 * EventBus whether it succeeded or not. onEventMainThread receives that event and either shows a
 * failure toast or calls uploadAvatar. A successful upload calls fetchProfile, which sets the
 * avatar, caches the returned user data in SessionStore and posts the portrait URL as a
 * TextHolder. detachView cancels both request tags.
 */
package cn.valnetia.electronic.app.personal.profile;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.valnetia.baselibrary.utils.BitmapUtil;
import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.SelectableChoice;
import cn.valnetia.electronic.app.personal.event.TextHolder;
import cn.valnetia.electronic.app.personal.helper.SessionStore;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonResponseParser;
import cn.valnetia.electronic.app.personal.response.parser.UserParser;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.UserResponse;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpHelper;

import okhttp3.Call;

import id.zelory.compressor.Compressor;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarPresenter extends BasePresenter<AvatarView> {

    public AvatarPresenter() {
        super(true);
    }

    @Override
    public void detachView() {
        // Cancels pending upload and profile requests through the same tags used when they were
        // sent.
        HttpHelper.getInstance().cancelTag("upload_avatar_tag");
        HttpHelper.getInstance().cancelTag("get_profile_tag");
        super.detachView();
    }

    /**
     * MAIN delivery moves the event posted from the worker thread onto the main thread, where
     * toasts and view calls run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableChoice event) {
        try{
            // A false selection means compression returned no bitmap or threw.
            if (!event.isSelected()) {
                ToastUtil.showBottomToast(context, R.string.image_compress_failed);
            } else {
                uploadAvatar(event.getText());
            }
        }catch (Exception ignored){
        }
    }

    private void uploadAvatar(String imageBase64) {
        // A null or empty Base64 string is dropped before any loading indicator is shown or any
        // request is sent.
        if (GeneralUtils.isNullOrEmpty(imageBase64)) {
            return;
        }
        view.showLoading(context.getString(R.string.uploading));
        String actToken=SessionStore.getInstance().getAccessToken();
        UserApi.getInstance().uploadAvatar("upload_avatar_tag", imageBase64,actToken, new CommonResponseParser() {
            @Override
            public void onResponse(CommonResponse response, int responseCode) {
                try {
                    // The loading indicator stays up on success; fetchProfile's callbacks hide it.
                    if(response.getCode()==0){
                        ToastUtil.showCenterToast(context,context.getString(R.string.upload_avatar_succeed));
                        fetchProfile();
                    }else if(response.getCode()==401){
                        view.hideLoading();
                        view.skipToLogin();
                    }else{
                        view.hideLoading();
                        view.showError(response.getMessage());
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int what) {
                try{
                    view.hideLoading();
                    if(-1==what){
                        view.showError(context.getString(R.string.alert_no_network));
                    }else{
                        view.showError(context.getString(R.string.network_error));
                    }
                }catch (Exception ignored){
                }
            }
        });
    }

    /**
     * The file path is read on the worker thread, and the result comes back only through the
     * EventBus event.
     */
    public void compressAvatar(final String filePath) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File avatarFile;
                SelectableChoice event=new SelectableChoice();
                try {
                    avatarFile = new File(filePath);
                    // Compressor writes into the public Pictures directory and returns the
                    // compressed bitmap for encoding.
                    Bitmap bitmap = new Compressor(context)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                            .setDestinationDirectoryPath(Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToBitmap(avatarFile);
                    // A null bitmap is reported the same way as a thrown exception.
                    if(bitmap==null){
                        event.setSelected(false);
                    }else{
                        String base64Str=BitmapUtil.bitmapToBase64(bitmap);
                        event.setText(base64Str);
                        event.setSelected(true);
                    }
                } catch (Exception e){
                    event.setSelected(false);
                    e.printStackTrace();
                }finally {
                    // Posting in finally means every call yields exactly one event, whether it
                    // succeeded or failed.
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public void fetchProfile(){
        String actToken=SessionStore.getInstance().getAccessToken();
        UserApi.getInstance().getProfile("get_profile_tag",actToken, new UserParser() {
            @Override
            public void onResponse(UserResponse profileResponse, int responseCode) {
                try {
                    // Loading is hidden first on every response, whatever its code.
                    view.hideLoading();
                    if(profileResponse.getCode()==0){
                        // The refreshed data is cached under the current user name.
                        String uName=SessionStore.getInstance().getUserName();
                        if(profileResponse.getData()!=null){
                            view.setAvatar(profileResponse.getData().getPortraitUrl());
                            SessionStore.getInstance().setUserInfo(uName,profileResponse.getData());

                            // TextHolder carries the new portrait URL to any other EventBus
                            // subscriber.
                            TextHolder textHolder=new TextHolder();
                            textHolder.setText(profileResponse.getData().getPortraitUrl());
                            EventBus.getDefault().post(textHolder);
                        }
                    }else if(profileResponse.getCode()==401){
                        view.skipToLogin();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int what) {
                try {
                    view.hideLoading();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
