/*
 * Declares the gallery photo flow: the owner forwards its lifecycle and activity-result callbacks
 * to an implementation, which starts the picker and reports each outcome through the nested
 * TakeResultListener.
 */
package cn.valnetia.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.valnetia.takephoto.compress.CompressConfig;
import cn.valnetia.takephoto.model.CropOptions;
import cn.valnetia.takephoto.model.TResult;

/** Picks a photo from the gallery, optionally crops and compresses it, and reports to a TakeResultListener. */
public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onEnableCompress(CompressConfig config, boolean showProgress);

    void onPickFromGallery();

    /**
     * outPutUri is where the cropped image is written, read as a file path, and the options give
     * the aspect ratio of the crop.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
