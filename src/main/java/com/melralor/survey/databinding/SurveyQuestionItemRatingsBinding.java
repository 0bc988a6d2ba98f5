/*
 * Holds the views of a ratings question layout: a ConstraintLayout root with four required
 * children. Unlike the single rating layout, the answer list here is a LinearLayout rather than a
 * RecyclerView, and there is no max label. inflate inflates the layout and may attach it before
 * calling bind, which checks the ids in order and throws a NullPointerException naming the first
 * one missing.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * All four child fields are filled only by bind, after non-null lookups, and are never reassigned.
 */
public final class SurveyQuestionItemRatingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so lookup of question_answer_list yields this type here, while other
   * bindings type the same id as a RecyclerView.
   */
  @NonNull
  public final LinearLayout questionAnswerList;

  @NonNull
  public final MooText questionMandatory;

  @NonNull
  public final MooText questionStatement;

  @NonNull
  public final MaterialCardView questionStatementBlock;

  private SurveyQuestionItemRatingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout questionAnswerList, @NonNull MooText questionMandatory,
      @NonNull MooText questionStatement, @NonNull MaterialCardView questionStatementBlock) {
    this.rootView = rootView;
    this.questionAnswerList = questionAnswerList;
    this.questionMandatory = questionMandatory;
    this.questionStatement = questionStatement;
    this.questionStatementBlock = questionStatementBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionItemRatingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater. addView attaches the layout when asked, so
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static SurveyQuestionItemRatingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_ratings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionItemRatingsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    // The lookups run in the same order as the fields: answer list, mandatory mark, statement,
    // statement block. The first one that returns null ends the block.
    missingId: {
      id = R.id.question_answer_list;
      LinearLayout questionAnswerList = rootView.findViewById(id);
      if (questionAnswerList == null) {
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
      MaterialCardView questionStatementBlock = rootView.findViewById(id);
      if (questionStatementBlock == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast, but only once all four children
      // were found.
      return new SurveyQuestionItemRatingsBinding((ConstraintLayout) rootView, questionAnswerList,
          questionMandatory, questionStatement, questionStatementBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
