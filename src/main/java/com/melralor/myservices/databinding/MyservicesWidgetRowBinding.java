/*
 * Binds one row of the services widget: a CardView root with a constraint layout, a separator
 * text, a service image and a title. Only bind builds the binding. Both inflate overloads reach it
 * after inflating the row without attaching it, so every field refers to a view inside one
 * inflated tree.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.myservices.R;

public final class MyservicesWidgetRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooText separator;

  @NonNull
  public final MooImage serviceImg;

  @NonNull
  public final MooText serviceTitle;

  private MyservicesWidgetRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout constraint, @NonNull MooText separator,
      @NonNull MooImage serviceImg, @NonNull MooText serviceTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.constraint = constraint;
    this.separator = separator;
    this.serviceImg = serviceImg;
    this.serviceTitle = serviceTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MyservicesWidgetRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyservicesWidgetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.myservices_widget_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyservicesWidgetRowBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // Four ids are checked in the order constraint, separator, service_img, service_title. For a
    // layout lacking separator, the block exits with id set to R.id.separator and the exception
    // names that resource.
    missingId: {
      CardView cardView = (CardView) rootView;

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.separator;
      // The separator is assigned as a MooText, so the layout must declare it as that type. Any
      // other type throws ClassCastException here rather than the missing-view message.
      MooText separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.service_img;
      MooImage serviceImg = rootView.findViewById(id);
      if (serviceImg == null) {
        break missingId;
      }

      id = R.id.service_title;
      MooText serviceTitle = rootView.findViewById(id);
      if (serviceTitle == null) {
        break missingId;
      }

      return new MyservicesWidgetRowBinding((CardView) rootView, cardView, constraint, separator,
          serviceImg, serviceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
