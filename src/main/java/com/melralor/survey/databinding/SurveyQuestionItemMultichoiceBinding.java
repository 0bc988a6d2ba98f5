/*
 * Holds the views of one inflated multichoice question layout: the root ConstraintLayout and six
 * required children, exposed as final fields. Callers get an instance from inflate, which inflates
 * the layout, may add it to a parent and then calls bind, or from bind on a view that is already
 * inflated. bind looks up each child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find, so a returned binding never holds a null view.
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
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * Only bind calls the private constructor, after every lookup has succeeded, so each field is
 * non-null and none is reassigned.
 */
public final class SurveyQuestionItemMultichoiceBinding implements ViewBinding {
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

  @NonNull
  public final MooShape separator;

  private SurveyQuestionItemMultichoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText maxLabel, @NonNull RecyclerView questionAnswerList,
      @NonNull MooText questionMandatory, @NonNull MooText questionStatement,
      @NonNull MaterialCardView questionStatementBlock, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.maxLabel = maxLabel;
    this.questionAnswerList = questionAnswerList;
    this.questionMandatory = questionMandatory;
    this.questionStatement = questionStatement;
    this.questionStatementBlock = questionStatementBlock;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no parent-derived layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static SurveyQuestionItemMultichoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so parent only supplies layout params and the returned view is
   * the layout's own root rather than the parent. Attaching is done with addView instead, which
   * means a true flag with a null parent throws a NullPointerException there.
   */
  @NonNull
  public static SurveyQuestionItemMultichoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_multichoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionItemMultichoiceBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. For example,
    // if max_label is found but question_answer_list is not, id still holds question_answer_list's
    // id when control reaches the throw below.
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

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast only after all six lookups pass, so a missing child is reported before a
      // wrong root type would raise a ClassCastException.
      return new SurveyQuestionItemMultichoiceBinding((ConstraintLayout) rootView, maxLabel,
          questionAnswerList, questionMandatory, questionStatement, questionStatementBlock,
          separator);
    }
    // getResourceName turns the numeric id into its readable package:type/name form, which is then
    // appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
