// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper), which no
// registry here serves. It shows the image it is given and crops the largest centred window of the
// set aspect ratio (the whole image when the ratio is not fixed), never below the minimum result
// size; there is no draggable crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends FrameLayout {

    public enum CropShape { RECTANGLE, OVAL }

    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Uri uri, Bitmap bitmap, Exception error) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.error = error;
        }

        public Uri getUri() { return uri; }
        public Bitmap getBitmap() { return bitmap; }
        public Exception getError() { return error; }
        public boolean isSuccessful() { return error == null; }
    }

    private final ImageView imageView;
    private Uri imageUri;
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixedAspectRatio;
    private int minWidth;
    private int minHeight;
    private CropShape cropShape = CropShape.RECTANGLE;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Reads the image through the content resolver (file and content Uris) and shows it. */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        bitmap = null;
        if (uri != null) {
            // Decodes the image at once on the calling thread, whereas the library loads the Uri
            // on a background task.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** Crops on the next turn of the main loop and hands the result to the listener. */
    public void getCroppedImageAsync() {
        post(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    // getUri() here gives the source image's Uri; in the library it is the Uri of
                    // a saved crop, and null when the crop goes to a bitmap as it does here.
                    result = new CropResult(imageUri, getCroppedImage(), null);
                } catch (Exception e) {
                    result = new CropResult(imageUri, null, e);
                }
                if (listener != null) listener.onCropImageComplete(CropImageView.this, result);
            }
        });
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = h;
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                cropW = h * aspectX / aspectY;
            } else {
                cropH = w * aspectY / aspectX;
            }
        }
        cropW = Math.min(w, Math.max(cropW, minWidth));
        cropH = Math.min(h, Math.max(cropH, minHeight));
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        fixedAspectRatio = true;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
        minWidth = minCropResultWidth;
        minHeight = minCropResultHeight;
    }

    public CropShape getCropShape() { return cropShape; }
    public void setCropShape(CropShape cropShape) { this.cropShape = cropShape; }

    public ScaleType getScaleType() { return scaleType; }
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        imageView.setScaleType(scaleType == ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP
                : scaleType == ScaleType.CENTER ? ImageView.ScaleType.CENTER
                : scaleType == ScaleType.CENTER_INSIDE ? ImageView.ScaleType.CENTER_INSIDE
                : ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Both of these setters do nothing here, whereas the library zooms toward the crop window and
     * shows a progress bar while an image loads.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) { }

    public void setShowProgressBar(boolean showProgressBar) { }
}
