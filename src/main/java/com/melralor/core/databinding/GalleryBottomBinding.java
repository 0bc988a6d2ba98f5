/*
 * Binds the gallery_bottom layout, whose root is itself a single MooImage. The inflate overloads
 * create the layout and pass it to bind. bind checks the root for null and stores the same object
 * both as rootView and as galleryImage.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;

public final class GalleryBottomBinding implements ViewBinding {
  @NonNull
  private final MooImage rootView;

  /**
   * Same object as rootView, because the layout root is the image itself.
   */
  @NonNull
  public final MooImage galleryImage;

  private GalleryBottomBinding(@NonNull MooImage rootView, @NonNull MooImage galleryImage) {
    this.rootView = rootView;
    this.galleryImage = galleryImage;
  }

  @Override
  @NonNull
  public MooImage getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the MooImage root, since attachment is left to the next step rather
    // than done by the inflater.
    View root = inflater.inflate(R.layout.gallery_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryBottomBinding bind(@NonNull View rootView) {
    // There are no child lookups, so this is the only missing-view failure; it reports the name
    // rootView instead of a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast to MooImage, and a root of any other type throws ClassCastException here.
    MooImage galleryImage = (MooImage) rootView;

    return new GalleryBottomBinding((MooImage) rootView, galleryImage);
  }
}
