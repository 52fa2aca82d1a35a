package cn.valnetia.electronic.app.personal.certificate;

/**
 * The photo capture screen: after a shot it offers save or delete instead of the shutter.
 */
public interface PhotoMenuView extends LoadingActivityView {
    void showMenu();

    void showTakePhoto(boolean status);
}
