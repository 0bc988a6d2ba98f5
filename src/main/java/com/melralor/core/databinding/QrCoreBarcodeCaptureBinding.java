/*
 * Gives typed access to the views of the qr_core_barcode_capture layout: a camera preview, a
 * graphic overlay, a square image and two texts, all under a FrameLayout root. The inflate
 * overloads create the tree and pass it to bind. bind looks up five children in order, reuses the
 * root as topLayout, and throws naming the first id that is absent. The holder only stores
 * references; the preview and overlay are driven by their own classes.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.qrScan.qrcodeReader.CameraSourcePreview;
import com.melralor.core.ui.components.qrScan.qrcodeReader.QrGraphicOverlay;

/**
 * Its fields are final and are set only through bind.
 */
public final class QrCoreBarcodeCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MooImage barcodeSquare;

  /**
   * Stored as its custom overlay type, so a view of another type under this id fails the lookup's
   * cast.
   */
  @NonNull
  public final QrGraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final MooText textView;

  /**
   * The same object as the root returned by getRoot.
   */
  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final MooText topText;

  private QrCoreBarcodeCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull MooImage barcodeSquare, @NonNull QrGraphicOverlay graphicOverlay,
      @NonNull CameraSourcePreview preview, @NonNull MooText textView,
      @NonNull FrameLayout topLayout, @NonNull MooText topText) {
    this.rootView = rootView;
    this.barcodeSquare = barcodeSquare;
    this.graphicOverlay = graphicOverlay;
    this.preview = preview;
    this.textView = textView;
    this.topLayout = topLayout;
    this.topText = topText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCoreBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCoreBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires it to be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.qr_core_barcode_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCoreBarcodeCaptureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order, and the first null ends the block, so later ids are not
      // checked.
      id = R.id.barcode_square;
      MooImage barcodeSquare = rootView.findViewById(id);
      if (barcodeSquare == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      QrGraphicOverlay graphicOverlay = rootView.findViewById(id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.textView;
      MooText textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast instead of looked up; id still holds R.id.textView, but the next step
      // overwrites it.
      FrameLayout topLayout = (FrameLayout) rootView;

      id = R.id.topText;
      MooText topText = rootView.findViewById(id);
      if (topText == null) {
        break missingId;
      }

      return new QrCoreBarcodeCaptureBinding((FrameLayout) rootView, barcodeSquare, graphicOverlay,
          preview, textView, topLayout, topText);
    }
    // Example: with preview absent, the block exits with id set to R.id.preview, and the exception
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
