/*
 * Holds the views of one rating question layout: a ConstraintLayout root with five required
 * children, among them a RecyclerView answer list and texts for the statement, the mandatory mark
 * and the max label. The flow is the same as in the other bindings: inflate inflates the layout,
 * adds it to parent only when asked and calls bind. bind checks each id in declaration order and
 * throws a NullPointerException naming the first one missing.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * Every field is final and is filled only from lookups that returned non-null, so callers can use
 * them without null checks.
 */
public final class SurveyQuestionItemRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText maxLabel;

  @NonNull
  public final RecyclerView questionAnswerList;

  @NonNull
  public final MooText questionMandatory;

  @NonNull
  public final MooText questionStatement;

  @NonNull
  public final MaterialCardView questionStatementBlock;

  private SurveyQuestionItemRatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText maxLabel, @NonNull RecyclerView questionAnswerList,
      @NonNull MooText questionMandatory, @NonNull MooText questionStatement,
      @NonNull MaterialCardView questionStatementBlock) {
    this.rootView = rootView;
    this.maxLabel = maxLabel;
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
  public static SurveyQuestionItemRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches through the inflater. That keeps the returned view equal to the
   * layout root, and attachment happens through addView instead, which requires parent to be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static SurveyQuestionItemRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionItemRatingBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, so the throw below reports exactly the view whose
    // lookup failed.
    int id;
    // Leaving this block early by break is the only way to reach the throw; a full pass returns
    // from inside it.
    missingId: {
      id = R.id.max_label;
      MooText maxLabel = rootView.findViewById(id);
      if (maxLabel == null) {
        break missingId;
      }

      id = R.id.question_answer_list;
      RecyclerView questionAnswerList = rootView.findViewById(id);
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

      // The root is cast to ConstraintLayout only after all five children are found.
      return new SurveyQuestionItemRatingBinding((ConstraintLayout) rootView, maxLabel,
          questionAnswerList, questionMandatory, questionStatement, questionStatementBlock);
    }
    // The numeric id is turned into a resource name such as package:id/name before it goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
