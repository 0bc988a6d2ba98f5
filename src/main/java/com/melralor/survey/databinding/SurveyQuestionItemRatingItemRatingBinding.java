/*
 * Wraps one rating option row: a ConstraintLayout root and a single required label. inflate
 * inflates the row, may attach it and then calls bind, which throws a NullPointerException naming
 * option_label if that view is absent.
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

public final class SurveyQuestionItemRatingItemRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText optionLabel;

  private SurveyQuestionItemRatingItemRatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText optionLabel) {
    this.rootView = rootView;
    this.optionLabel = optionLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionItemRatingItemRatingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false, so parent only shapes the layout params. Attaching through addView
   * keeps the returned root the row itself and needs a non-null parent.
   */
  @NonNull
  public static SurveyQuestionItemRatingItemRatingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_rating_item_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionItemRatingItemRatingBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the throw below can only report option_label.
    missingId: {
      id = R.id.option_label;
      MooText optionLabel = rootView.findViewById(id);
      if (optionLabel == null) {
        break missingId;
      }

      // Casting the root happens after the label is found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new SurveyQuestionItemRatingItemRatingBinding((ConstraintLayout) rootView, optionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
