package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.camera.CameraInterface;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Photo evidence: the shutter shows once the camera preview runs; a picture taken offers save or
 * delete.
 */
public class RealNamePresenter extends RealNameAuthPresenter<PhotoMenuView> {

    public RealNamePresenter() {
        super(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraInterface camera) {
        view.showTakePhoto(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(File picture) {
        setFilePath(picture.getAbsolutePath());
        view.showMenu();
    }
}
