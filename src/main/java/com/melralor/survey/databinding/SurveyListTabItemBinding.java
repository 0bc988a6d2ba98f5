/*
 * Binds the survey_list_tab_item layout, whose ListStateLayout root must contain one RecyclerView
 * at survey_list. Inflation delegates to bind, which fails fast when that view is absent.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.survey.R;

public final class SurveyListTabItemBinding implements ViewBinding {
  private final ListStateLayout rootView;

  public final RecyclerView surveyList;

  private SurveyListTabItemBinding(ListStateLayout rootView, RecyclerView surveyList) {
    this.rootView = rootView;
    this.surveyList = surveyList;
  }

  @Override
  public ListStateLayout getRoot() {
    return rootView;
  }

  public static SurveyListTabItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyListTabItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_list_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one required child there is no labeled block: a missing survey_list throws right
   * away with its resource name.
   */
  public static SurveyListTabItemBinding bind(View rootView) {
    int id = R.id.survey_list;
    RecyclerView surveyList = rootView.findViewById(id);
    if (surveyList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // If the root is not a ListStateLayout, this cast throws a ClassCastException even when
    // survey_list was found.
    return new SurveyListTabItemBinding((ListStateLayout) rootView, surveyList);
  }
}
