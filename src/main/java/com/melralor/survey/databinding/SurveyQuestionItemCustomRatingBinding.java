/*
 * Binds the survey_question_item_custom_rating layout, a CardView root that must contain a
 * MooImage and a MooText. Both types come from the core theme package rather than the widget
 * MooText used by most other survey bindings. The root is exposed twice, as getRoot and as
 * cardView. Construction always ends in bind, which throws if either child is missing.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.survey.R;

public final class SurveyQuestionItemCustomRatingBinding implements ViewBinding {
  private final CardView rootView;

  /**
   * Same instance as rootView; there is no separate card inside the layout.
   */
  public final CardView cardView;

  public final MooImage mooImage;

  public final MooText mooText;

  private SurveyQuestionItemCustomRatingBinding(CardView rootView, CardView cardView,
      MooImage mooImage, MooText mooText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.mooImage = mooImage;
    this.mooText = mooText;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static SurveyQuestionItemCustomRatingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyQuestionItemCustomRatingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_custom_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyQuestionItemCustomRatingBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // This cast runs before id is assigned, which the compiler allows because a failing cast
      // throws a ClassCastException and never reaches the resource-name lookup below.
      CardView cardView = (CardView) rootView;

      id = R.id.moo_image;
      MooImage mooImage = rootView.findViewById(id);
      if (mooImage == null) {
        break missingId;
      }

      id = R.id.moo_text;
      // This MooText is the theme-package class, so a widget-package MooText at moo_text would
      // fail the cast here.
      MooText mooText = rootView.findViewById(id);
      if (mooText == null) {
        break missingId;
      }

      return new SurveyQuestionItemCustomRatingBinding((CardView) rootView, cardView, mooImage,
          mooText);
    }
    // By this point id holds either moo_image or moo_text, whichever was not found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
