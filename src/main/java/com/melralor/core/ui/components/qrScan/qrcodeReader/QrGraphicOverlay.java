/*
 * Outlines one barcode box over the camera preview. setCameraInfo stores the preview size and
 * facing, and show and clear set or drop the box; each of them then posts a redraw. All three
 * share that state with onDraw under one lock, because show may run off the UI thread.
 */
package com.melralor.core.ui.components.qrScan.qrcodeReader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Drawn over the camera preview: outlines the last barcode read. Barcode boxes are in preview
 * coordinates and are scaled to this view's size; a front camera's picture is mirrored.
 */
public class QrGraphicOverlay extends View {

    private final Paint paint = new Paint();
    /**
     * Guards the preview size, the facing and the box, which show can write from the detector's
     * thread while onDraw reads them on the UI thread.
     */
    private final Object lock = new Object();
    private int previewWidth;
    private int previewHeight;
    private int facing = CameraSource.CAMERA_FACING_BACK;
    private Rect box;

    public QrGraphicOverlay(Context context) {
        this(context, null);
    }

    public QrGraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        // Unlike invalidate, postInvalidate may be called from any thread; the redraw is queued on
        // the UI thread.
        postInvalidate();
    }

    /**
     * May be called from the detector's thread.
     */
    public void show(Barcode barcode) {
        synchronized (lock) {
            box = barcode.getBoundingBox();
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (lock) {
            box = null;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (box == null) {
                return;
            }
            // Until a preview size is known, the box is drawn unscaled. For example, a preview
            // 1920 wide on a view 1080 wide gives scaleX 0.5625, so a box edge at 800 lands at
            // 450.
            float scaleX = previewWidth > 0 ? (float) getWidth() / previewWidth : 1f;
            float scaleY = previewHeight > 0 ? (float) getHeight() / previewHeight : 1f;
            RectF rect = new RectF(box.left * scaleX, box.top * scaleY, box.right * scaleX, box.bottom * scaleY);
            // Flips the box across the view's width. With a width of 1080 and a box from 100 to
            // 300, left becomes 780 and right becomes 980; left is computed first because
            // rect.right is overwritten next.
            if (facing == CameraSource.CAMERA_FACING_FRONT) {
                float left = getWidth() - rect.right;
                rect.right = getWidth() - rect.left;
                rect.left = left;
            }
            canvas.drawRect(rect, paint);
        }
    }
}
