/*
 * Binds a service row whose CardView root contains a constraint layout, a guideline, a main image,
 * a title, a description, a service-type icon and a linear layout. bind first takes the root as
 * the cardView field, then resolves seven children by id. The constructor runs only when every
 * lookup returned a view, so all public fields are non-null. Both inflate overloads pass their
 * newly inflated root to bind.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.myservices.R;

public final class MyservicesListRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooText description;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MooImage mainImage;

  @NonNull
  public final MooText serviceTitle;

  @NonNull
  public final MooImage serviceTypeIcon;

  @NonNull
  public final LinearLayout serviceTypeLinearlayout;

  /**
   * bind passes the root twice, as rootView and as cardView, so both refer to one CardView
   * instance.
   */
  private MyservicesListRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout constraint, @NonNull MooText description,
      @NonNull Guideline guideline, @NonNull MooImage mainImage, @NonNull MooText serviceTitle,
      @NonNull MooImage serviceTypeIcon, @NonNull LinearLayout serviceTypeLinearlayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.constraint = constraint;
    this.description = description;
    this.guideline = guideline;
    this.mainImage = mainImage;
    this.serviceTitle = serviceTitle;
    this.serviceTypeIcon = serviceTypeIcon;
    this.serviceTypeLinearlayout = serviceTypeLinearlayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MyservicesListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyservicesListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is this row's CardView and not the parent. The
    // parent, when given, still supplies the layout parameters.
    View root = inflater.inflate(R.layout.myservices_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyservicesListRowBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView throws
      // ClassCastException at once, ahead of any missing-view report.
      CardView cardView = (CardView) rootView;

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.description;
      MooText description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // The guideline is required like any other child, so taking it out of the layout makes bind
      // fail.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.main_image;
      MooImage mainImage = rootView.findViewById(id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.service_title;
      MooText serviceTitle = rootView.findViewById(id);
      if (serviceTitle == null) {
        break missingId;
      }

      id = R.id.service_type_icon;
      MooImage serviceTypeIcon = rootView.findViewById(id);
      if (serviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.service_type_linearlayout;
      LinearLayout serviceTypeLinearlayout = rootView.findViewById(id);
      if (serviceTypeLinearlayout == null) {
        break missingId;
      }

      return new MyservicesListRowBinding((CardView) rootView, cardView, constraint, description,
          guideline, mainImage, serviceTitle, serviceTypeIcon, serviceTypeLinearlayout);
    }
    // At a break, id holds the last id assigned. For example, a layout lacking main_image exits
    // after the guideline check with id set to R.id.main_image, and the message names main_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
