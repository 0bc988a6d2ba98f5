/*
 * Holds the views of the question list screen: a ConstraintLayout root with eleven required
 * children. Among them are an app bar, a coordinator, two RecyclerViews for more-info entries and
 * questions, a SwipeRefreshLayout, a ListStateLayout, title, category and submit texts, a footer
 * and a more-info card. inflate inflates the layout, adds it to a parent only when asked and calls
 * bind. bind looks the children up one by one in field order, and the first id it cannot find ends
 * the lookups and is reported in a NullPointerException, so a returned binding holds all eleven
 * views.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * Only bind creates instances, and it calls the constructor only after each of the eleven lookups
 * has returned a view.
 */
public final class SurveyQuestionlistFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * moreinfoList and questionListList are both RecyclerViews, told apart only by their ids,
   * moreinfo_list and questionList_list.
   */
  @NonNull
  public final RecyclerView moreinfoList;

  @NonNull
  public final RecyclerView questionListList;

  /**
   * questionListRefresh, questionListState and questionListList all share the questionList_ id
   * prefix, and each has its own lookup in bind.
   */
  @NonNull
  public final SwipeRefreshLayout questionListRefresh;

  @NonNull
  public final ListStateLayout questionListState;

  @NonNull
  public final MooText submitButton;

  @NonNull
  public final MooText surveyCategory;

  @NonNull
  public final RelativeLayout surveyDetailFooter;

  @NonNull
  public final MaterialCardView surveyMoreinfo;

  @NonNull
  public final MooText surveyTitle;

  private SurveyQuestionlistFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinator,
      @NonNull RecyclerView moreinfoList, @NonNull RecyclerView questionListList,
      @NonNull SwipeRefreshLayout questionListRefresh, @NonNull ListStateLayout questionListState,
      @NonNull MooText submitButton, @NonNull MooText surveyCategory,
      @NonNull RelativeLayout surveyDetailFooter, @NonNull MaterialCardView surveyMoreinfo,
      @NonNull MooText surveyTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinator = coordinator;
    this.moreinfoList = moreinfoList;
    this.questionListList = questionListList;
    this.questionListRefresh = questionListRefresh;
    this.questionListState = questionListState;
    this.submitButton = submitButton;
    this.surveyCategory = surveyCategory;
    this.surveyDetailFooter = surveyDetailFooter;
    this.surveyMoreinfo = surveyMoreinfo;
    this.surveyTitle = surveyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionlistFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so parent only supplies layout params and the returned
   * view is the screen root. When attachToParent is true, addView does the attaching, and a null
   * parent then throws a NullPointerException.
   */
  @NonNull
  public static SurveyQuestionlistFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_questionlist_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionlistFragmentBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so the throw reports the exact view that was
    // absent.
    int id;
    // The lookups run in the same order as the fields, from appBarLayout to survey_title. For
    // example, if every view up to questionList_refresh is found but questionList_state is not, id
    // holds questionList_state's id at the break. The views checked after it are never looked up.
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

      id = R.id.moreinfo_list;
      RecyclerView moreinfoList = rootView.findViewById(id);
      if (moreinfoList == null) {
        break missingId;
      }

      id = R.id.questionList_list;
      RecyclerView questionListList = rootView.findViewById(id);
      if (questionListList == null) {
        break missingId;
      }

      // The refresh layout is found by searching the whole tree from rootView, so it may sit at
      // any depth, and the same holds for the list nested inside it.
      id = R.id.questionList_refresh;
      SwipeRefreshLayout questionListRefresh = rootView.findViewById(id);
      if (questionListRefresh == null) {
        break missingId;
      }

      id = R.id.questionList_state;
      ListStateLayout questionListState = rootView.findViewById(id);
      if (questionListState == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MooText submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.survey_category;
      MooText surveyCategory = rootView.findViewById(id);
      if (surveyCategory == null) {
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

      id = R.id.survey_title;
      MooText surveyTitle = rootView.findViewById(id);
      if (surveyTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all eleven children are found, so a
      // missing child is reported ahead of a wrong root type.
      return new SurveyQuestionlistFragmentBinding((ConstraintLayout) rootView, appBarLayout,
          coordinator, moreinfoList, questionListList, questionListRefresh, questionListState,
          submitButton, surveyCategory, surveyDetailFooter, surveyMoreinfo, surveyTitle);
    }
    // Converts the failing id into its resource name, so the message reads as the view's name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
