package me.zensatra.camera.camera;

import android.app.Activity;
import android.content.Intent;

import me.zensatra.camera.CameraActivity;

/** Opens the camera screens; their result (code 17) carries the saved image in "image_path". */
public class CameraHelper {

    public static void takePhoto(Activity activity, int requestCode, boolean frontCamera) {
        open(activity, requestCode, frontCamera, false);
    }

    public static void takePhotoWithCrop(Activity activity, int requestCode, boolean frontCamera) {
        open(activity, requestCode, frontCamera, true);
    }

    private static void open(Activity activity, int requestCode, boolean frontCamera, boolean crop) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("open_front_camera", frontCamera);
        intent.putExtra("picture_crop", crop);
        activity.startActivityForResult(intent, requestCode);
    }

    /** ID card side 1 (portrait) or 2 (emblem); the side is also the request code. */
    public static void openIDCamera(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, IDCameraActivity.class).putExtra("take_type", type), type);
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra("image_path");
    }
}
