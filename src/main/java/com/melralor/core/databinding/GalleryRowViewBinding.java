/*
 * Wraps the gallery_row_view layout, a FrameLayout root whose single required child is a
 * ZoomageView with id image. inflate builds the view and hands it to bind, which throws
 * NullPointerException naming the id when that child is absent.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jsibbold.zoomage.ZoomageView;
import com.melralor.core.R;

public final class GalleryRowViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZoomageView image;

  private GalleryRowViewBinding(@NonNull FrameLayout rootView, @NonNull ZoomageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryRowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryRowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.gallery_row_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryRowViewBinding bind(@NonNull View rootView) {
    int id = R.id.image;
    ZoomageView image = rootView.findViewById(id);
    if (image == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout; any other root type throws ClassCastException.
    return new GalleryRowViewBinding((FrameLayout) rootView, image);
  }
}
