/*
 * Binds the survey_detail_header_block layout: a ConstraintLayout holding the survey title and
 * category texts. inflate builds the tree and bind resolves both texts by id. bind returns a
 * binding only if both are found, and throws otherwise.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyDetailHeaderBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText surveyCategory;

  @NonNull
  public final MooText surveyTitle;

  private SurveyDetailHeaderBlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText surveyCategory, @NonNull MooText surveyTitle) {
    this.rootView = rootView;
    this.surveyCategory = surveyCategory;
    this.surveyTitle = surveyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyDetailHeaderBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached header with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyDetailHeaderBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.survey_detail_header_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyDetailHeaderBlockBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      // The category is checked first, so it is the one reported when both texts are absent.
      id = R.id.survey_category;
      MooText surveyCategory = rootView.findViewById(id);
      if (surveyCategory == null) {
        break missingId;
      }

      id = R.id.survey_title;
      MooText surveyTitle = rootView.findViewById(id);
      if (surveyTitle == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root of another type fails here with
      // ClassCastException, not with the missing-view message.
      return new SurveyDetailHeaderBlockBinding((ConstraintLayout) rootView, surveyCategory,
          surveyTitle);
    }
    // The id left from the failing step is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
