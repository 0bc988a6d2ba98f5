/*
 * Holds the views of one question list row whose root is a MaterialCardView. The root is cast and
 * stored as questionContainer before any lookup, so both the root field and questionContainer
 * refer to the same card. bind then finds four children, the mandatory text, statement text,
 * status guideline and status image, and throws a NullPointerException naming the first one
 * missing.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * The root type is MaterialCardView, so getRoot returns the card itself rather than a generic
 * layout.
 */
public final class SurveyQuestionlistItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, not to a separate child card.
   */
  @NonNull
  public final MaterialCardView questionContainer;

  @NonNull
  public final MooText questionMandatory;

  @NonNull
  public final MooText questionStatement;

  /**
   * A Guideline is found by id like any other child, so the row layout must declare it or bind
   * fails.
   */
  @NonNull
  public final Guideline questionStatusGuideline;

  @NonNull
  public final MooImage questionStatusImage;

  private SurveyQuestionlistItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView questionContainer, @NonNull MooText questionMandatory,
      @NonNull MooText questionStatement, @NonNull Guideline questionStatusGuideline,
      @NonNull MooImage questionStatusImage) {
    this.rootView = rootView;
    this.questionContainer = questionContainer;
    this.questionMandatory = questionMandatory;
    this.questionStatement = questionStatement;
    this.questionStatusGuideline = questionStatusGuideline;
    this.questionStatusImage = questionStatusImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionlistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params. addView attaches the row when the flag is true, and that
   * requires a non-null parent.
   */
  @NonNull
  public static SurveyQuestionlistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_questionlist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionlistItemBinding bind(@NonNull View rootView) {
    // The cast runs before the labeled block, so a root that is not a MaterialCardView throws
    // ClassCastException before any child lookup. For that reason a wrong root type is reported
    // ahead of a missing child.
    MaterialCardView questionContainer = (MaterialCardView) rootView;

    int id;
    // The lookups go mandatory, statement, guideline, image, and a break leaves id on the first
    // one absent.
    missingId: {
      id = R.id.question_mandatory;
      MooText questionMandatory = rootView.findViewById(id);
      if (questionMandatory == null) {
        break missingId;
      }

      id = R.id.question_statement;
      MooText questionStatement = rootView.findViewById(id);
      if (questionStatement == null) {
        break missingId;
      }

      id = R.id.question_status_guideline;
      Guideline questionStatusGuideline = rootView.findViewById(id);
      if (questionStatusGuideline == null) {
        break missingId;
      }

      id = R.id.question_status_image;
      MooImage questionStatusImage = rootView.findViewById(id);
      if (questionStatusImage == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once cast as the root and once as the
      // questionContainer found above.
      return new SurveyQuestionlistItemBinding((MaterialCardView) rootView, questionContainer,
          questionMandatory, questionStatement, questionStatusGuideline, questionStatusImage);
    }
    // The missing id's resource name goes into the exception message so that the failing view can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
