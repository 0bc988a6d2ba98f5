/*
 * Binds the gallery_template_view layout, whose ConstraintLayout root holds header and bottom
 * rows, a RecyclerView, a ViewPager and a title text. inflate creates the view and passes it to
 * bind. bind resolves the children by id in order and throws NullPointerException naming the first
 * absent id. layout_2 is not looked up: it is the root itself, so layout_2 and getRoot() return
 * the same object.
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
import com.melralor.core.implementations.theme.MooText;

public final class GalleryTemplateViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout galleryBottom;

  @NonNull
  public final LinearLayout galleryHeader;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  @NonNull
  public final ViewPager galleryViewPager;

  /**
   * Same instance as rootView, so changes made through either reference affect the one root view.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  @NonNull
  public final MooText titleHeader;

  private GalleryTemplateViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout galleryBottom, @NonNull LinearLayout galleryHeader,
      @NonNull RecyclerView galleryRecyclerView, @NonNull ViewPager galleryViewPager,
      @NonNull ConstraintLayout layout_2, @NonNull MooText titleHeader) {
    this.rootView = rootView;
    this.galleryBottom = galleryBottom;
    this.galleryHeader = galleryHeader;
    this.galleryRecyclerView = galleryRecyclerView;
    this.galleryViewPager = galleryViewPager;
    this.layout_2 = layout_2;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryTemplateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryTemplateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.gallery_template_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryTemplateViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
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

      // The root is reused as layout_2 without a findViewById call, so no id check applies to it.
      // A root that is not a ConstraintLayout throws ClassCastException here, before title_header
      // is looked up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.title_header;
      MooText titleHeader = rootView.findViewById(id);
      if (titleHeader == null) {
        break missingId;
      }

      return new GalleryTemplateViewBinding((ConstraintLayout) rootView, galleryBottom,
          galleryHeader, galleryRecyclerView, galleryViewPager, rootLayout, titleHeader);
    }
    // Only reached by a break, so id holds the failed lookup. For example, a missing title_header
    // leaves id set to R.id.title_header even though the root cast ran in between.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
