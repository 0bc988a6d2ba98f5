/*
 * Holds typed references into the card built from the subject_survey_no_data layout: a background
 * image, a constraint container with a guideline, a title and a subtitle. Both inflate overloads
 * build the tree and pass it to bind. bind looks up five children by id and returns a binding only
 * when all of them exist; otherwise it throws with the name of the first missing one. The root
 * CardView is also exposed as gotoList, so both references point to the same view.
 */
package com.melralor.survey.databinding;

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
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SubjectSurveyNoDataBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage backgroundImage1;

  @NonNull
  public final ConstraintLayout constraint1;

  /**
   * Refers to the root card itself, not to a child. Changing one reference changes what the other
   * sees.
   */
  @NonNull
  public final CardView gotoList;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MooText subtitle1;

  @NonNull
  public final MooText title1;

  private SubjectSurveyNoDataBinding(@NonNull CardView rootView,
      @NonNull MooImage backgroundImage1, @NonNull ConstraintLayout constraint1,
      @NonNull CardView gotoList, @NonNull Guideline guideline, @NonNull MooText subtitle1,
      @NonNull MooText title1) {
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
  public static SubjectSurveyNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the card detached and without parent layout params. The caller must add getRoot to a
    // container before it shows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectSurveyNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A false attach flag lets the parent shape the layout params without adding the view. The
    // manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.subject_survey_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectSurveyNoDataBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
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

      // Casts instead of calling findViewById, so this entry needs no null check. A root of any
      // other view type throws ClassCastException here.
      CardView gotoList = (CardView) rootView;

      // The Guideline is looked up like any other view, so the layout must give it this id or bind
      // fails.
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

      return new SubjectSurveyNoDataBinding((CardView) rootView, backgroundImage1, constraint1,
          gotoList, guideline, subtitle1, title1);
    }
    // Reports the id of the failing lookup by resource name. If subtitle1 and title1 are both
    // absent, subtitle1 is named, because its check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
