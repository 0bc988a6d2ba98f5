/*
 * Binds a list item built inside a FrameLayout root: a card container, a constraint layout, a
 * shape canvas, a title, a description and an image. The inflate overloads create the root view
 * and pass it to bind. bind resolves the six children by id in a fixed order and builds the
 * binding only when all are present. A missing view is reported as a NullPointerException that
 * names its resource.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.myservices.R;

public final class MyservicesListItemBgimageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape serviceCanvas;

  @NonNull
  public final MaterialCardView serviceContainer;

  @NonNull
  public final MooText serviceDescription;

  @NonNull
  public final MooText serviceTitle;

  @NonNull
  public final MooImage servicesImage;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument was found.
   */
  private MyservicesListItemBgimageBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull MooShape serviceCanvas,
      @NonNull MaterialCardView serviceContainer, @NonNull MooText serviceDescription,
      @NonNull MooText serviceTitle, @NonNull MooImage servicesImage) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.serviceCanvas = serviceCanvas;
    this.serviceContainer = serviceContainer;
    this.serviceDescription = serviceDescription;
    this.serviceTitle = serviceTitle;
    this.servicesImage = servicesImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyservicesListItemBgimageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters from, so the root's
    // width and height attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyservicesListItemBgimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.myservices_list_item_bgimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyservicesListItemBgimageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // The order below decides which id is reported. If both service_title and services_image were
    // absent, only service_title would appear in the message, because the block exits at the first
    // null.
    missingId: {
      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.service_canvas;
      MooShape serviceCanvas = rootView.findViewById(id);
      if (serviceCanvas == null) {
        break missingId;
      }

      id = R.id.service_container;
      MaterialCardView serviceContainer = rootView.findViewById(id);
      if (serviceContainer == null) {
        break missingId;
      }

      id = R.id.service_description;
      MooText serviceDescription = rootView.findViewById(id);
      if (serviceDescription == null) {
        break missingId;
      }

      id = R.id.service_title;
      MooText serviceTitle = rootView.findViewById(id);
      if (serviceTitle == null) {
        break missingId;
      }

      id = R.id.services_image;
      MooImage servicesImage = rootView.findViewById(id);
      if (servicesImage == null) {
        break missingId;
      }

      // The FrameLayout cast comes last. A missing child is therefore reported before a root of
      // the wrong type could throw ClassCastException.
      return new MyservicesListItemBgimageBinding((FrameLayout) rootView, constraint,
          serviceCanvas, serviceContainer, serviceDescription, serviceTitle, servicesImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
