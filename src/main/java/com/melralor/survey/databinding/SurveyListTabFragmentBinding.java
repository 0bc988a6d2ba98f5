/*
 * Binds the survey_list_tab_fragment layout: a ConstraintLayout root whose subtree must hold an
 * app bar, a coordinator, a RecyclerView, a list-state wrapper, a swipe-refresh control and a
 * search view. Construction always flows through inflate into bind. bind checks each ID in turn
 * and throws on the first one that is missing, so a returned binding never has a null field.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.survey.R;

public final class SurveyListTabFragmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBarLayout;

  public final CoordinatorLayout coordinator;

  /**
   * Found by searching the whole subtree, so these fields do not record how the views are nested
   * inside one another.
   */
  public final RecyclerView surveyList;

  public final ListStateLayout surveyListState;

  public final SwipeRefreshLayout surveyRefresh;

  public final SearchView surveySearch;

  private SurveyListTabFragmentBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
      CoordinatorLayout coordinator, RecyclerView surveyList, ListStateLayout surveyListState,
      SwipeRefreshLayout surveyRefresh, SearchView surveySearch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinator = coordinator;
    this.surveyList = surveyList;
    this.surveyListState = surveyListState;
    this.surveyRefresh = surveyRefresh;
    this.surveySearch = surveySearch;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SurveyListTabFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyListTabFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent's layout parameters apply; a
    // null parent together with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.survey_list_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyListTabFragmentBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the missing view. The
    // first check is appBarLayout, so that ID is reported even if later views are missing too.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.survey_list;
      RecyclerView surveyList = rootView.findViewById(id);
      if (surveyList == null) {
        break missingId;
      }

      id = R.id.survey_list_state;
      ListStateLayout surveyListState = rootView.findViewById(id);
      if (surveyListState == null) {
        break missingId;
      }

      id = R.id.survey_refresh;
      SwipeRefreshLayout surveyRefresh = rootView.findViewById(id);
      if (surveyRefresh == null) {
        break missingId;
      }

      id = R.id.survey_search;
      SearchView surveySearch = rootView.findViewById(id);
      if (surveySearch == null) {
        break missingId;
      }

      // The root cast runs only after every child lookup has succeeded; a root of a different type
      // fails here with a ClassCastException.
      return new SurveyListTabFragmentBinding((ConstraintLayout) rootView, appBarLayout, coordinator,
          surveyList, surveyListState, surveyRefresh, surveySearch);
    }
    // Only reached through a break, when id is the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
