/*
 * Binds the survey_question_item_essay layout, a ConstraintLayout root holding a max label, an
 * editable answer field, a mandatory marker, the statement text and the card around that
 * statement. Inflation always goes through bind. bind looks up the five IDs in a fixed order and
 * throws on the first one it cannot find, so a returned binding has every field set.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyQuestionItemEssayBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MooText maxLabel;

  /**
   * The answer field comes from the core theme package, while the labels use the widget-package
   * MooText.
   */
  public final MooEditTextView questionAnswer;

  public final MooText questionMandatory;

  public final MooText questionStatement;

  public final MaterialCardView questionStatementBlock;

  private SurveyQuestionItemEssayBinding(ConstraintLayout rootView, MooText maxLabel,
      MooEditTextView questionAnswer, MooText questionMandatory, MooText questionStatement,
      MaterialCardView questionStatementBlock) {
    this.rootView = rootView;
    this.maxLabel = maxLabel;
    this.questionAnswer = questionAnswer;
    this.questionMandatory = questionMandatory;
    this.questionStatement = questionStatement;
    this.questionStatementBlock = questionStatementBlock;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SurveyQuestionItemEssayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyQuestionItemEssayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_essay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyQuestionItemEssayBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups start with max_label, so if several views are missing that ID is the one reported.
    missingId: {
      id = R.id.max_label;
      MooText maxLabel = rootView.findViewById(id);
      if (maxLabel == null) {
        break missingId;
      }

      id = R.id.question_answer;
      MooEditTextView questionAnswer = rootView.findViewById(id);
      if (questionAnswer == null) {
        break missingId;
      }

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

      id = R.id.question_statement_block;
      // The statement card is looked up by ID rather than used as the root, so it is a descendant
      // of the ConstraintLayout, not the layout's top view.
      MaterialCardView questionStatementBlock = rootView.findViewById(id);
      if (questionStatementBlock == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed.
      return new SurveyQuestionItemEssayBinding((ConstraintLayout) rootView, maxLabel,
          questionAnswer, questionMandatory, questionStatement, questionStatementBlock);
    }
    // id still holds the ID assigned just before the lookup that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
