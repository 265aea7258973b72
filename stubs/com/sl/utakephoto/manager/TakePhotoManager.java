// Stand-in for UTakePhoto's TakePhotoManager: photo taking and picking, rebuilt small. build() adds a hidden
// android.app.Fragment to the activity, which starts the system camera (MediaStore.ACTION_IMAGE_CAPTURE; the
// camera's returned bitmap is used, as no FileProvider is declared for a full-size file) or gallery
// (Intent.ACTION_PICK of images) for a result. A cancelled result answers takeCancel(); a picked image with no
// crop and no compress set answers takeSuccess with its own Uri; otherwise the image is cropped (CropOptions) and
// compressed (CompressConfig) in process, written as a JPEG under the app's cache folder utakephoto/ and answered
// with that file's Uri. Anything that goes wrong (no camera or gallery app, an unreadable image) answers
// takeFailure.
package com.sl.utakephoto.manager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class TakePhotoManager {
    private static final String FRAGMENT_TAG = "com.sl.utakephoto.TakePhotoManager";
    private static final int REQUEST_CODE = 0x5a7e;
    private static final int CAMERA = 1;
    private static final int ALBUM = 2;

    private final Activity activity;
    private int source;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    TakePhotoManager(Activity activity) {
        this.activity = activity;
    }

    public TakePhotoManager openCamera() {
        source = CAMERA;
        return this;
    }

    public TakePhotoManager openAlbum() {
        source = ALBUM;
        return this;
    }

    public TakePhotoManager setCrop(CropOptions cropOptions) {
        this.cropOptions = cropOptions;
        return this;
    }

    public TakePhotoManager setCompressConfig(CompressConfig compressConfig) {
        this.compressConfig = compressConfig;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void build(ITakePhotoResult result) {
        if (source == 0) {
            result.takeFailure(new TakeException("neither openCamera nor openAlbum was called"));
            return;
        }
        Intent intent;
        if (source == CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        FragmentManager fragments = activity.getFragmentManager();
        Fragment old = fragments.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            fragments.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        ResultFragment fragment = new ResultFragment();
        fragment.request = this;
        fragment.result = result;
        fragments.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            fragment.remove();
            result.takeFailure(new TakeException("no app to " + (source == CAMERA ? "take" : "pick") + " a photo", e));
        }
    }

    /** Turns the camera's or gallery's answer into the result's callbacks. */
    void deliver(int resultCode, Intent data, ITakePhotoResult result) {
        if (resultCode != Activity.RESULT_OK) {
            result.takeCancel();
            return;
        }
        try {
            Uri picked = data == null ? null : data.getData();
            if (source == ALBUM && picked != null && cropOptions == null && compressConfig == null) {
                result.takeSuccess(Collections.singletonList(picked));
                return;
            }
            Bitmap image;
            if (source == CAMERA) {
                Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
                image = thumbnail instanceof Bitmap ? (Bitmap) thumbnail : picked == null ? null : decode(picked);
            } else {
                image = picked == null ? null : decode(picked);
            }
            if (image == null) {
                result.takeFailure(new TakeException("no image came back"));
                return;
            }
            if (cropOptions != null) {
                image = crop(image, cropOptions);
            }
            if (compressConfig != null) {
                image = shrink(image, compressConfig.getMaxPixel());
            }
            result.takeSuccess(Collections.singletonList(Uri.fromFile(save(image))));
        } catch (IOException | RuntimeException e) {
            result.takeFailure(new TakeException("could not read the image", e));
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap crop(Bitmap image, CropOptions options) {
        int w = image.getWidth();
        int h = image.getHeight();
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            int cw = w;
            int ch = (int) ((long) w * options.getAspectY() / options.getAspectX());
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * options.getAspectX() / options.getAspectY());
            }
            image = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        }
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            image = Bitmap.createScaledBitmap(image, options.getOutputX(), options.getOutputY(), true);
        }
        return image;
    }

    private static Bitmap shrink(Bitmap image, int maxPixel) {
        int longSide = Math.max(image.getWidth(), image.getHeight());
        if (longSide <= maxPixel) {
            return image;
        }
        float scale = (float) maxPixel / longSide;
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }

    private File save(Bitmap image) throws IOException {
        File base = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(base, "utakephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        int quality = compressConfig != null ? compressConfig.getQuality() : 100;
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /** The hidden fragment that asks the camera or gallery for a result and hands it back. */
    @SuppressWarnings("deprecation")
    public static class ResultFragment extends Fragment {
        TakePhotoManager request;
        ITakePhotoResult result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            TakePhotoManager r = request;
            ITakePhotoResult callback = result;
            request = null;
            result = null;
            remove();
            r.deliver(resultCode, data, callback);
        }

        void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
