/*
 * Binds the survey list screen: two tab texts (available and completed), each with a highlight
 * shape below it, a separator shape, two guidelines bounding the tabs, and a ViewPager for the
 * category pages. Both inflate overloads produce the tree and pass it to bind. bind resolves all
 * eight children by id in field order and returns a binding only when each lookup succeeds. The
 * fields give direct access for switching tabs and paging, but nothing here links the tabs to the
 * pager; that wiring has to be done by the caller.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The highlighter and the tab text are separate views, so showing a tab as selected means
   * changing both.
   */
  @NonNull
  public final MooShape availableHighlighter;

  @NonNull
  public final MooText availableTab;

  /**
   * Only the pager reference is held here; its adapter and page listeners are set up elsewhere.
   */
  @NonNull
  public final ViewPager categoryViewpager;

  @NonNull
  public final MooShape completedHighlighter;

  @NonNull
  public final MooText completedTab;

  /**
   * Guidelines are views too, so they need ids in the layout and count among the required lookups.
   */
  @NonNull
  public final Guideline tabGuidelineEnd;

  @NonNull
  public final Guideline tabGuidelineStart;

  @NonNull
  public final MooShape tabSeparator;

  private SurveyListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooShape availableHighlighter, @NonNull MooText availableTab,
      @NonNull ViewPager categoryViewpager, @NonNull MooShape completedHighlighter,
      @NonNull MooText completedTab, @NonNull Guideline tabGuidelineEnd,
      @NonNull Guideline tabGuidelineStart, @NonNull MooShape tabSeparator) {
    this.rootView = rootView;
    this.availableHighlighter = availableHighlighter;
    this.availableTab = availableTab;
    this.categoryViewpager = categoryViewpager;
    this.completedHighlighter = completedHighlighter;
    this.completedTab = completedTab;
    this.tabGuidelineEnd = tabGuidelineEnd;
    this.tabGuidelineStart = tabGuidelineStart;
    this.tabSeparator = tabSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached screen whose root has no parent layout params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the layout params come from the parent.
    // The addView below then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.survey_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyListFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      // The checks follow the field order, so a missing available_highlighter is reported before
      // any problem with the later ids.
      id = R.id.available_highlighter;
      MooShape availableHighlighter = rootView.findViewById(id);
      if (availableHighlighter == null) {
        break missingId;
      }

      id = R.id.available_tab;
      MooText availableTab = rootView.findViewById(id);
      if (availableTab == null) {
        break missingId;
      }

      id = R.id.category_viewpager;
      ViewPager categoryViewpager = rootView.findViewById(id);
      if (categoryViewpager == null) {
        break missingId;
      }

      id = R.id.completed_highlighter;
      MooShape completedHighlighter = rootView.findViewById(id);
      if (completedHighlighter == null) {
        break missingId;
      }

      id = R.id.completed_tab;
      MooText completedTab = rootView.findViewById(id);
      if (completedTab == null) {
        break missingId;
      }

      // The end guideline is checked before the start guideline. If both are missing, the message
      // names tab_guideline_end.
      id = R.id.tab_guideline_end;
      Guideline tabGuidelineEnd = rootView.findViewById(id);
      if (tabGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.tab_guideline_start;
      Guideline tabGuidelineStart = rootView.findViewById(id);
      if (tabGuidelineStart == null) {
        break missingId;
      }

      id = R.id.tab_separator;
      MooShape tabSeparator = rootView.findViewById(id);
      if (tabSeparator == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout only fails here, with ClassCastException, after all
      // eight children were found.
      return new SurveyListFragmentBinding((ConstraintLayout) rootView, availableHighlighter,
          availableTab, categoryViewpager, completedHighlighter, completedTab, tabGuidelineEnd,
          tabGuidelineStart, tabSeparator);
    }
    // Reads the resource name of the last id assigned above, which is the first one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
