/*
 * Binds the empty_widget layout, whose root is a CardView holding a MooImage, a ConstraintLayout,
 * a Guideline and two MooText views. inflate builds the tree, optionally attaches it, and hands it
 * to bind. bind resolves five children by ID and takes the root itself as gotoList, so gotoList
 * and getRoot() are the same view. A missing child ends binding with a NullPointerException naming
 * its resource.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.myservices.R;

public final class EmptyWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage backgroundImage1;

  @NonNull
  public final ConstraintLayout constraint1;

  @NonNull
  public final CardView gotoList;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MooText subtitle1;

  @NonNull
  public final MooText title1;

  private EmptyWidgetBinding(@NonNull CardView rootView, @NonNull MooImage backgroundImage1,
      @NonNull ConstraintLayout constraint1, @NonNull CardView gotoList,
      @NonNull Guideline guideline, @NonNull MooText subtitle1, @NonNull MooText title1) {
    this.rootView = rootView;
    this.backgroundImage1 = backgroundImage1;
    this.constraint1 = constraint1;
    this.gotoList = gotoList;
    this.guideline = guideline;
    this.subtitle1 = subtitle1;
    this.title1 = title1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's CardView root rather than the
    // parent.
    View root = inflater.inflate(R.layout.empty_widget, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyWidgetBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the most recent lookup, so a break reports the first child in the order
    // background_image1, constraint1, guideline, subtitle1, title1 that is absent.
    missingId: {
      id = R.id.background_image1;
      MooImage backgroundImage1 = rootView.findViewById(id);
      if (backgroundImage1 == null) {
        break missingId;
      }

      id = R.id.constraint1;
      ConstraintLayout constraint1 = rootView.findViewById(id);
      if (constraint1 == null) {
        break missingId;
      }

      // gotoList is the root view itself rather than a looked-up child, so this step never breaks
      // and leaves id unchanged.
      CardView gotoList = (CardView) rootView;

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.subtitle1;
      MooText subtitle1 = rootView.findViewById(id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.title1;
      MooText title1 = rootView.findViewById(id);
      if (title1 == null) {
        break missingId;
      }

      // The root is cast to CardView twice; both casts yield the same object, stored as rootView
      // and as gotoList.
      return new EmptyWidgetBinding((CardView) rootView, backgroundImage1, constraint1, gotoList,
          guideline, subtitle1, title1);
    }
    // If guideline is the only missing child, id is R.id.guideline and the message names it, even
    // though gotoList was assigned just before.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
