/*
 * Wraps one star-style rating option row: a ConstraintLayout root holding one required image.
 * inflate inflates and optionally attaches the row before calling bind, and bind throws a
 * NullPointerException naming option_image when that view is not found under the root.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.survey.R;

public final class SurveyQuestionItemRatingItemStarRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooImage optionImage;

  private SurveyQuestionItemRatingItemStarRatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooImage optionImage) {
    this.rootView = rootView;
    this.optionImage = optionImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionItemRatingItemStarRatingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is done by addView rather than by the inflater, so bind gets the row root. A true
   * flag therefore needs a non-null parent.
   */
  @NonNull
  public static SurveyQuestionItemRatingItemStarRatingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_rating_item_star_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionItemRatingItemStarRatingBinding bind(@NonNull View rootView) {
    int id;
    // option_image is the only lookup, so a break here always leads to an exception about that id.
    missingId: {
      id = R.id.option_image;
      MooImage optionImage = rootView.findViewById(id);
      if (optionImage == null) {
        break missingId;
      }

      // The root cast runs only after the image is found, so a missing image is reported ahead of
      // a wrong root type.
      return new SurveyQuestionItemRatingItemStarRatingBinding((ConstraintLayout) rootView,
          optionImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
