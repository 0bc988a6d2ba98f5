/*
 * Binds the survey detail screen, whose root is a GenericStatesLayout. It holds the survey's
 * title, category and description, a swipe-refresh container, a more-info card with a
 * RecyclerView, and a footer with a continue text. Both inflate overloads lead to bind. bind
 * checks seven children by id and treats the root as the eighth view. It returns a binding only
 * when every child is found; otherwise it throws with the resource name of the first missing one.
 * Through getRoot and statesLayout, callers reach the same root object under two names.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.GenericStatesLayout;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final GenericStatesLayout rootView;

  @NonNull
  public final MooText continueButton;

  @NonNull
  public final RecyclerView moreinfoList;

  /**
   * The same instance that getRoot returns. It is taken from the root by a cast, not looked up by
   * id.
   */
  @NonNull
  public final GenericStatesLayout statesLayout;

  @NonNull
  public final MooText surveyCategory;

  @NonNull
  public final MooText surveyDescription;

  @NonNull
  public final RelativeLayout surveyDetailFooter;

  @NonNull
  public final MaterialCardView surveyMoreinfo;

  @NonNull
  public final SwipeRefreshLayout surveySwipeRefreshLayout;

  @NonNull
  public final MooText surveyTitle;

  private SurveyDetailFragmentBinding(@NonNull GenericStatesLayout rootView,
      @NonNull MooText continueButton, @NonNull RecyclerView moreinfoList,
      @NonNull GenericStatesLayout statesLayout, @NonNull MooText surveyCategory,
      @NonNull MooText surveyDescription, @NonNull RelativeLayout surveyDetailFooter,
      @NonNull MaterialCardView surveyMoreinfo, @NonNull SwipeRefreshLayout surveySwipeRefreshLayout,
      @NonNull MooText surveyTitle) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.moreinfoList = moreinfoList;
    this.statesLayout = statesLayout;
    this.surveyCategory = surveyCategory;
    this.surveyDescription = surveyDescription;
    this.surveyDetailFooter = surveyDetailFooter;
    this.surveyMoreinfo = surveyMoreinfo;
    this.surveySwipeRefreshLayout = surveySwipeRefreshLayout;
    this.surveyTitle = surveyTitle;
  }

  @Override
  @NonNull
  public GenericStatesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the screen detached with no parent layout params; a fragment or other caller must
    // attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params that suit that
    // parent. Attaching then happens only through the addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.survey_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyDetailFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.continue_button;
      MooText continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.moreinfo_list;
      // The RecyclerView is found but not configured here. A layout manager and adapter have to be
      // set elsewhere before it shows items.
      RecyclerView moreinfoList = rootView.findViewById(id);
      if (moreinfoList == null) {
        break missingId;
      }

      // A root that is not a GenericStatesLayout throws ClassCastException at this point, after
      // continue_button and moreinfo_list have been found.
      GenericStatesLayout statesLayout = (GenericStatesLayout) rootView;

      id = R.id.survey_category;
      MooText surveyCategory = rootView.findViewById(id);
      if (surveyCategory == null) {
        break missingId;
      }

      id = R.id.survey_description;
      MooText surveyDescription = rootView.findViewById(id);
      if (surveyDescription == null) {
        break missingId;
      }

      id = R.id.survey_detail_footer;
      RelativeLayout surveyDetailFooter = rootView.findViewById(id);
      if (surveyDetailFooter == null) {
        break missingId;
      }

      id = R.id.survey_moreinfo;
      MaterialCardView surveyMoreinfo = rootView.findViewById(id);
      if (surveyMoreinfo == null) {
        break missingId;
      }

      id = R.id.survey_swipe_refresh_layout;
      // findViewById also searches nested children, so the views after this one may sit inside the
      // swipe container.
      SwipeRefreshLayout surveySwipeRefreshLayout = rootView.findViewById(id);
      if (surveySwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.survey_title;
      MooText surveyTitle = rootView.findViewById(id);
      if (surveyTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the private field, which is the same object as
      // statesLayout.
      return new SurveyDetailFragmentBinding((GenericStatesLayout) rootView, continueButton,
          moreinfoList, statesLayout, surveyCategory, surveyDescription, surveyDetailFooter,
          surveyMoreinfo, surveySwipeRefreshLayout, surveyTitle);
    }
    // Uses the id of the lookup that failed. If survey_category and survey_title are both absent,
    // survey_category is reported because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
