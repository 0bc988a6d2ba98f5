/*
 * Builds a typed holder for the survey_list_item card layout, whose MaterialCardView root must
 * contain eight descendants found by ID. The two inflate overloads delegate to each other and then
 * to bind, so every construction path goes through the same lookups. bind resolves the IDs in a
 * fixed order and returns only when all of them are present; otherwise it throws on the first
 * absent one. The root card is exposed both through getRoot and as surveyItem.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyListItemBinding implements ViewBinding {
  /**
   * Same object as surveyItem, since both come from casting the view handed to bind.
   */
  private final MaterialCardView rootView;

  public final MooText surveyDate;

  public final MaterialCardView surveyItem;

  public final MooText surveyMandatory;

  public final MooText surveyProfessor;

  /**
   * A Guideline is a layout helper rather than a visible widget, yet bind still treats it as
   * required and fails if it is absent.
   */
  public final Guideline surveyProgressGuideline;

  public final MooText surveyProgressStatus;

  public final MooText surveyProgressValue;

  public final MooText surveySubject;

  public final MooText surveyTitle;

  private SurveyListItemBinding(MaterialCardView rootView, MooText surveyDate,
      MaterialCardView surveyItem, MooText surveyMandatory, MooText surveyProfessor,
      Guideline surveyProgressGuideline, MooText surveyProgressStatus, MooText surveyProgressValue,
      MooText surveySubject, MooText surveyTitle) {
    this.rootView = rootView;
    this.surveyDate = surveyDate;
    this.surveyItem = surveyItem;
    this.surveyMandatory = surveyMandatory;
    this.surveyProfessor = surveyProfessor;
    this.surveyProgressGuideline = surveyProgressGuideline;
    this.surveyProgressStatus = surveyProgressStatus;
    this.surveyProgressValue = surveyProgressValue;
    this.surveySubject = surveySubject;
    this.surveyTitle = surveyTitle;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static SurveyListItemBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's XML layout attributes are not applied at this point.
    return inflate(inflater, null, false);
  }

  public static SurveyListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is always passed to the inflater as false; attaching is done separately so
    // that the same root is returned and bound in both cases.
    View root = inflater.inflate(R.layout.survey_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyListItemBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step assigns id before calling findViewById, so after a break id still holds the view
    // that was not found. When several views are absent, the order below decides which one is
    // reported.
    missingId: {
      id = R.id.survey_date;
      MooText surveyDate = rootView.findViewById(id);
      if (surveyDate == null) {
        break missingId;
      }

      // There is no lookup here because the card is the root itself; if the root is another type,
      // this cast throws a ClassCastException instead of the missing-view error.
      MaterialCardView surveyItem = (MaterialCardView) rootView;

      id = R.id.survey_mandatory;
      MooText surveyMandatory = rootView.findViewById(id);
      if (surveyMandatory == null) {
        break missingId;
      }

      id = R.id.survey_professor;
      MooText surveyProfessor = rootView.findViewById(id);
      if (surveyProfessor == null) {
        break missingId;
      }

      id = R.id.survey_progress_guideline;
      Guideline surveyProgressGuideline = rootView.findViewById(id);
      if (surveyProgressGuideline == null) {
        break missingId;
      }

      id = R.id.survey_progress_status;
      MooText surveyProgressStatus = rootView.findViewById(id);
      if (surveyProgressStatus == null) {
        break missingId;
      }

      id = R.id.survey_progress_value;
      MooText surveyProgressValue = rootView.findViewById(id);
      if (surveyProgressValue == null) {
        break missingId;
      }

      id = R.id.survey_subject;
      MooText surveySubject = rootView.findViewById(id);
      if (surveySubject == null) {
        break missingId;
      }

      id = R.id.survey_title;
      MooText surveyTitle = rootView.findViewById(id);
      if (surveyTitle == null) {
        break missingId;
      }

      return new SurveyListItemBinding((MaterialCardView) rootView, surveyDate, surveyItem,
          surveyMandatory, surveyProfessor, surveyProgressGuideline, surveyProgressStatus,
          surveyProgressValue, surveySubject, surveyTitle);
    }
    // getResourceName returns the package:type/entry form, so the message shows a readable ID
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
