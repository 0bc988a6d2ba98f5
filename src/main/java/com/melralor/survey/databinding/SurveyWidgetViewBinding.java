/*
 * Gives typed access to the two required views of the survey_widget_view layout, whose root is a
 * LinearLayout. inflate inflates the layout detached, optionally adds it to the given parent, then
 * passes the root to bind. bind looks up the recycler view and then the pagination indicator, and
 * throws a NullPointerException naming the first missing ID.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.PaginationLayout;
import com.melralor.survey.R;

/**
 * A view binding class for the survey widget.
 *
 * <p>Encapsulates the view binding for the `survey_widget_view` layout.
 */
@Keep
public final class SurveyWidgetViewBinding implements ViewBinding {
  /**
   * The root that bind cast to LinearLayout; getRoot returns it with that narrowed type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView surveyWidgetRecyclerView;

  @NonNull
  public final PaginationLayout viewpagerPagerIndicator;

  private SurveyWidgetViewBinding(@NonNull final LinearLayout rootView,
      @NonNull final RecyclerView surveyWidgetRecyclerView,
      @NonNull final PaginationLayout viewpagerPagerIndicator) {
    this.rootView = rootView;
    this.surveyWidgetRecyclerView = surveyWidgetRecyclerView;
    this.viewpagerPagerIndicator = viewpagerPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyWidgetViewBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyWidgetViewBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToRoot) {
    // Inflating detached returns the layout's own root, not the parent, so bind can cast it.
    final View root = inflater.inflate(R.layout.survey_widget_view, parent, false);
    // A true attachToRoot needs a non-null parent, as it is dereferenced here.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyWidgetViewBinding bind(@NonNull final View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checked before the indicator, so if both views are missing only this ID is reported.
      id = R.id.survey_widget_recycler_view;
      final RecyclerView surveyWidgetRecyclerView = rootView.findViewById(id);
      if (surveyWidgetRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewpager_pager_indicator;
      final PaginationLayout viewpagerPagerIndicator = rootView.findViewById(id);
      if (viewpagerPagerIndicator == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new SurveyWidgetViewBinding((LinearLayout) rootView, surveyWidgetRecyclerView,
          viewpagerPagerIndicator);
    }
    // Only reached by a break, with id set to the lookup that returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
