/*
 * Binds the survey_detail_moreinfo_block layout: a CoordinatorLayout holding a MaterialCardView
 * and a RecyclerView for extra survey details. Both inflate overloads hand the new tree to bind.
 * bind finds the list and then the card by id, and builds the binding only when both exist.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.survey.R;

public final class SurveyDetailMoreinfoBlockBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Only the view reference is held; giving the list its adapter and layout manager is up to the
   * caller.
   */
  @NonNull
  public final RecyclerView moreinfoList;

  @NonNull
  public final MaterialCardView surveyMoreinfo;

  private SurveyDetailMoreinfoBlockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView moreinfoList, @NonNull MaterialCardView surveyMoreinfo) {
    this.rootView = rootView;
    this.moreinfoList = moreinfoList;
    this.surveyMoreinfo = surveyMoreinfo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyDetailMoreinfoBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the block detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyDetailMoreinfoBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below attaches the block and requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.survey_detail_moreinfo_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyDetailMoreinfoBlockBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      // The list is looked up before the card. When both are missing, the message names
      // moreinfo_list.
      id = R.id.moreinfo_list;
      RecyclerView moreinfoList = rootView.findViewById(id);
      if (moreinfoList == null) {
        break missingId;
      }

      id = R.id.survey_moreinfo;
      MaterialCardView surveyMoreinfo = rootView.findViewById(id);
      if (surveyMoreinfo == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout passes both lookups and then throws
      // ClassCastException on this cast.
      return new SurveyDetailMoreinfoBlockBinding((CoordinatorLayout) rootView, moreinfoList,
          surveyMoreinfo);
    }
    // Builds the message from the resource name of whichever id failed last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
