/*
 * Binds the survey_dashboard_widgets card so callers can fill in one survey's name, category,
 * status, progress, end date and mandatory label through fields instead of lookups. Inflating goes
 * through bind, which resolves seven children by id in a fixed order. bind builds the object only
 * after every one of them is found. The CardView root is kept privately and returned by getRoot;
 * unlike the other fields, it is not exposed under a layout id.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyDashboardWidgetsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooText categoryName;

  @NonNull
  public final MooText endDateTime;

  @NonNull
  public final MooText mandatory;

  @NonNull
  public final MooText surveyName;

  @NonNull
  public final MooText surveyProgress;

  @NonNull
  public final MooText surveyStatus;

  /**
   * The only non-text child held here: a LinearLayoutCompat found below the root, separate from
   * the root card.
   */
  @NonNull
  public final LinearLayoutCompat surveyWidget;

  private SurveyDashboardWidgetsBinding(@NonNull CardView rootView,
      @NonNull MooText categoryName, @NonNull MooText endDateTime, @NonNull MooText mandatory,
      @NonNull MooText surveyName, @NonNull MooText surveyProgress, @NonNull MooText surveyStatus,
      @NonNull LinearLayoutCompat surveyWidget) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.endDateTime = endDateTime;
    this.mandatory = mandatory;
    this.surveyName = surveyName;
    this.surveyProgress = surveyProgress;
    this.surveyStatus = surveyStatus;
    this.surveyWidget = surveyWidget;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyDashboardWidgetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached card with no parent layout params, which fits callers that add the view
    // themselves later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyDashboardWidgetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching it, so the params match the parent.
    // attachToParent = true then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.survey_dashboard_widgets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyDashboardWidgetsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      // Lookups run in the order of the fields. The first id that returns null is the one named in
      // the exception.
      id = R.id.category_name;
      MooText categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.endDateTime;
      MooText endDateTime = rootView.findViewById(id);
      if (endDateTime == null) {
        break missingId;
      }

      id = R.id.mandatory;
      MooText mandatory = rootView.findViewById(id);
      if (mandatory == null) {
        break missingId;
      }

      id = R.id.survey_name;
      MooText surveyName = rootView.findViewById(id);
      if (surveyName == null) {
        break missingId;
      }

      id = R.id.survey_progress;
      MooText surveyProgress = rootView.findViewById(id);
      if (surveyProgress == null) {
        break missingId;
      }

      id = R.id.survey_status;
      MooText surveyStatus = rootView.findViewById(id);
      if (surveyStatus == null) {
        break missingId;
      }

      // findViewById searches the root and all its descendants, so this container may sit at any
      // depth inside the card.
      id = R.id.survey_widget;
      LinearLayoutCompat surveyWidget = rootView.findViewById(id);
      if (surveyWidget == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups have passed. A non-CardView root
      // therefore fails with ClassCastException only when every child exists.
      return new SurveyDashboardWidgetsBinding((CardView) rootView, categoryName, endDateTime,
          mandatory, surveyName, surveyProgress, surveyStatus, surveyWidget);
    }
    // Converts the last assigned id to its resource name. For example, a missing survey_status
    // with everything before it present yields a message naming survey_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
