/*
 * Implements TakePhoto by launching a system content picker for images and turning the returned
 * content into a local file. A plain pick copies the stream into the external cache folder. A crop
 * pick decodes the bitmap, cuts a centred region of the crop aspect and writes it as JPEG to
 * outPutUri's path. When compression has been enabled, the path of the compressed copy is attached
 * to the TImage. outPutUri and cropOptions are the state shared across the picker round trip, and
 * they are saved and restored through the Bundle so that a recreated activity can still finish the
 * crop.
 */
package cn.valnetia.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import cn.valnetia.takephoto.compress.CompressConfig;
import cn.valnetia.takephoto.model.CropOptions;
import cn.valnetia.takephoto.model.TImage;
import cn.valnetia.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {

    /**
     * Request codes for plain and cropped picks; onActivityResult ignores every other code, so
     * they must not clash with the owner's own request codes.
     */
    private static final int PICK = 0x3001, PICK_CROP = 0x3002;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores only when a crop was pending, and reads the aspect values back under the same
        // keys that onSaveInstanceState wrote.
        if (savedInstanceState != null && savedInstanceState.getParcelable("outPutUri") != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = new CropOptions.Builder().setAspectX(savedInstanceState.getInt("aspectX"))
                    .setAspectY(savedInstanceState.getInt("aspectY")).create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved unless a crop pick set outPutUri; cropOptions is set together with it
        // by onPickFromGalleryWithCrop or onCreate.
        if (outPutUri == null) return;
        outState.putParcelable("outPutUri", outPutUri);
        outState.putInt("aspectX", cropOptions.getAspectX());
        outState.putInt("aspectY", cropOptions.getAspectY());
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        // showProgress is not kept; passing null turns compression off again, because
        // onActivityResult checks the config for null.
        compressConfig = config;
    }

    @Override
    public void onPickFromGallery() {
        pick(PICK);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        pick(PICK_CROP);
    }

    private void pick(int requestCode) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream, which both result paths rely on.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != PICK_CROP) return;
        // A cancelled picker, or one that returns no Uri, is reported as a cancel rather than a
        // failure.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            listener.takeCancel();
            return;
        }
        // The list stays empty on failure, because the image is added only after every step has
        // succeeded.
        TResult result = new TResult(new ArrayList<TImage>());
        try {
            File file;
            if (requestCode == PICK_CROP) {
                // Crop output goes to the caller's outPutUri, used as a plain file path.
                file = new File(outPutUri.getPath());
                crop(data.getData(), file);
            } else {
                // Plain picks are copied to a cache file whose name is the current time in
                // milliseconds.
                file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
            }
            TImage image = new TImage(file.getPath());
            // Compression writes a separate file, so the TImage keeps the original path and gets
            // the compressed path beside it.
            if (compressConfig != null) image.setCompressPath(compressConfig.compress(file));
            result.getImages().add(image);
            listener.takeSuccess(result);
        } catch (Exception e) {
            // Any exception from reading, decoding, cropping or compressing ends as takeFail with
            // the exception's text.
            listener.takeFail(result, e.toString());
        }
    }

    /** Cuts the centre of the image to the crop aspect ratio and saves it as JPEG. */
    private void crop(Uri source, File target) throws Exception {
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IllegalArgumentException("not an image: " + source);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Aspect values below 1 are raised to 1, so an unset ratio of zero gives a square crop and
        // no division by zero.
        int ax = Math.max(1, cropOptions.getAspectX()), ay = Math.max(1, cropOptions.getAspectY());
        // Takes the largest region of the ratio that fits. For a 4000x3000 image at 16:9, cw =
        // min(4000, 3000*16/9 = 5333) = 4000 and ch = min(3000, 4000*9/16 = 2250) = 2250.
        int cw = Math.min(w, h * ax / ay), ch = Math.min(h, w * ay / ax);
        // The offsets centre the region; in the example they are (0, 375).
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            // Always saved as JPEG at quality 95, whatever the source format was.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
