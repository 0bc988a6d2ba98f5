/*
 * Wraps one description row of the question list: a RelativeLayout root holding one required
 * statement text. inflate inflates the row, may attach it and then calls bind, which throws a
 * NullPointerException naming question_statement if the text view is absent.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * The root here is a RelativeLayout, not a ConstraintLayout, so getRoot returns that type.
 */
public final class SurveyQuestionlistDescriptionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MooText questionStatement;

  private SurveyQuestionlistDescriptionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MooText questionStatement) {
    this.rootView = rootView;
    this.questionStatement = questionStatement;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionlistDescriptionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so bind gets the row root. Attaching with addView needs a
   * non-null parent when the flag is true.
   */
  @NonNull
  public static SurveyQuestionlistDescriptionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_questionlist_description_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionlistDescriptionItemBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break here always leads to an exception about question_statement.
    missingId: {
      id = R.id.question_statement;
      MooText questionStatement = rootView.findViewById(id);
      if (questionStatement == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout after the lookup; any other root type throws
      // ClassCastException here.
      return new SurveyQuestionlistDescriptionItemBinding((RelativeLayout) rootView,
          questionStatement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
