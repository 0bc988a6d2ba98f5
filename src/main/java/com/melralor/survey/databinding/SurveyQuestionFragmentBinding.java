/*
 * Binds the survey_question_fragment layout, a ConstraintLayout root with a nested header block,
 * three MooText buttons, a FrameLayout at question_list and a footer ConstraintLayout. The header
 * is not kept as a plain view: bind wraps it in its own SurveyDetailHeaderBlockBinding, so callers
 * reach header children through headerBlock. Every construction path goes through bind, which
 * stops at the first absent ID.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyQuestionFragmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * This is a nested binding, not a view; it holds the header's own child references.
   */
  public final SurveyDetailHeaderBlockBinding headerBlock;

  public final MooText listButton;

  public final MooText nextButton;

  public final MooText prevButton;

  public final FrameLayout questionList;

  public final ConstraintLayout surveyDetailFooter;

  private SurveyQuestionFragmentBinding(ConstraintLayout rootView,
      SurveyDetailHeaderBlockBinding headerBlock, MooText listButton, MooText nextButton,
      MooText prevButton, FrameLayout questionList, ConstraintLayout surveyDetailFooter) {
    this.rootView = rootView;
    this.headerBlock = headerBlock;
    this.listButton = listButton;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.questionList = questionList;
    this.surveyDetailFooter = surveyDetailFooter;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SurveyQuestionFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyQuestionFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyQuestionFragmentBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.header_block;
      // Looked up as a plain View because only the nested binding needs its concrete type.
      View headerBlock = rootView.findViewById(id);
      if (headerBlock == null) {
        break missingId;
      }
      // The nested bind runs at once, before the remaining lookups, so anything it throws comes
      // ahead of reporting a later missing ID in this layout.
      SurveyDetailHeaderBlockBinding binding_headerBlock = SurveyDetailHeaderBlockBinding.bind(headerBlock);

      id = R.id.list_button;
      MooText listButton = rootView.findViewById(id);
      if (listButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      MooText nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prev_button;
      MooText prevButton = rootView.findViewById(id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.question_list;
      // Typed as FrameLayout, so a RecyclerView or other container at question_list would fail
      // this assignment's implicit cast.
      FrameLayout questionList = rootView.findViewById(id);
      if (questionList == null) {
        break missingId;
      }

      id = R.id.survey_detail_footer;
      ConstraintLayout surveyDetailFooter = rootView.findViewById(id);
      if (surveyDetailFooter == null) {
        break missingId;
      }

      // The footer is checked last, so the missing-view message names it only when every earlier
      // view was found.
      return new SurveyQuestionFragmentBinding((ConstraintLayout) rootView, binding_headerBlock,
          listButton, nextButton, prevButton, questionList, surveyDetailFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
