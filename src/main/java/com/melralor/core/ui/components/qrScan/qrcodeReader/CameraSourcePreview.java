// Stand-in for the camera preview: the real view shows the camera's picture on a surface. With no
// camera here (see CameraSource), it only starts and stops the source, tells the overlay its size
// and lays its children (the overlay) over its whole area.
package com.melralor.core.ui.components.qrScan.qrcodeReader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {

    private CameraSource cameraSource;

    public CameraSourcePreview(Context context) {
        super(context);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(CameraSource cameraSource, QrGraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        cameraSource.start();
        if (overlay != null) {
            overlay.setCameraInfo(getWidth(), getHeight(), cameraSource.getCameraFacing());
            overlay.clear();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
