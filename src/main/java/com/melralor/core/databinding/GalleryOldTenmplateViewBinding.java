/*
 * Binds the views of the gallery_old_tenmplate_view layout to typed final fields: a
 * ConstraintLayout root, a back image, header and bottom rows, a RecyclerView, a ViewPager and a
 * title text. Both inflate overloads end in bind. bind looks up each child by id in a fixed order
 * and either builds the holder or throws NullPointerException naming the first id it could not
 * find. Once built, the holder does not change, and callers reach the views through its fields and
 * getRoot.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;

public final class GalleryOldTenmplateViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooImage backImage;

  @NonNull
  public final LinearLayout galleryBottom;

  @NonNull
  public final LinearLayout galleryHeader;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  @NonNull
  public final ViewPager galleryViewPager;

  @NonNull
  public final MooText titleHeader;

  private GalleryOldTenmplateViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooImage backImage, @NonNull LinearLayout galleryBottom,
      @NonNull LinearLayout galleryHeader, @NonNull RecyclerView galleryRecyclerView,
      @NonNull ViewPager galleryViewPager, @NonNull MooText titleHeader) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.galleryBottom = galleryBottom;
    this.galleryHeader = galleryHeader;
    this.galleryRecyclerView = galleryRecyclerView;
    this.galleryViewPager = galleryViewPager;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryOldTenmplateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryOldTenmplateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent, while the attach step is left to the check below. When attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.gallery_old_tenmplate_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryOldTenmplateViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back_image;
      MooImage backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.gallery_bottom;
      LinearLayout galleryBottom = rootView.findViewById(id);
      if (galleryBottom == null) {
        break missingId;
      }

      id = R.id.gallery_header;
      LinearLayout galleryHeader = rootView.findViewById(id);
      if (galleryHeader == null) {
        break missingId;
      }

      id = R.id.gallery_recyclerView;
      RecyclerView galleryRecyclerView = rootView.findViewById(id);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      id = R.id.gallery_view_pager;
      ViewPager galleryViewPager = rootView.findViewById(id);
      if (galleryViewPager == null) {
        break missingId;
      }

      id = R.id.title_header;
      MooText titleHeader = rootView.findViewById(id);
      if (titleHeader == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all six lookups have succeeded.
      return new GalleryOldTenmplateViewBinding((ConstraintLayout) rootView, backImage,
          galleryBottom, galleryHeader, galleryRecyclerView, galleryViewPager, titleHeader);
    }
    // Reached only through a break, so id still holds the last id tried. For example, if
    // gallery_header is absent, back_image and gallery_bottom were found and the message names
    // gallery_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
