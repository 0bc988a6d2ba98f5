/*
 * Binds the survey_question_item_description layout, a ConstraintLayout root with one required
 * MooText at question_statement. Both inflate overloads end in bind, which throws a
 * NullPointerException naming the ID if the view is absent.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyQuestionItemDescriptionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MooText questionStatement;

  private SurveyQuestionItemDescriptionBinding(ConstraintLayout rootView,
      MooText questionStatement) {
    this.rootView = rootView;
    this.questionStatement = questionStatement;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SurveyQuestionItemDescriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyQuestionItemDescriptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflater call; when attachToParent is true the root is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.survey_question_item_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyQuestionItemDescriptionBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The labeled block is used even for one view, so failure handling stays the same as in the
    // multi-view bindings.
    missingId: {
      id = R.id.question_statement;
      MooText questionStatement = rootView.findViewById(id);
      if (questionStatement == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a wrong root type throws a ClassCastException
      // only once question_statement has been found.
      return new SurveyQuestionItemDescriptionBinding((ConstraintLayout) rootView, questionStatement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
