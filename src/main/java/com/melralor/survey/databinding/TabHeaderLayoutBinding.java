/*
 * Gives typed access to the views of the tab_header_layout layout, rooted in a ConstraintLayout.
 * inflate inflates the layout detached, optionally adds it to a parent, and calls bind, which
 * finds the line and the tabs title by ID or throws a NullPointerException naming the first
 * missing one.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.survey.R;

public final class TabHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without casting.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout tabsTitle;

  private TabHeaderLayoutBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final View line, @NonNull final LinearLayout tabsTitle) {
    this.rootView = rootView;
    this.line = line;
    this.tabsTitle = tabsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabHeaderLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabHeaderLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToRoot) {
    // attachToRoot is passed as false so the returned view is the layout root; a true flag
    // requires a non-null parent below.
    final View root = inflater.inflate(R.layout.tab_header_layout, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabHeaderLayoutBinding bind(@NonNull final View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.line;
      final View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tabs_title;
      final LinearLayout tabsTitle = rootView.findViewById(id);
      if (tabsTitle == null) {
        break missingId;
      }

      // Both views were found; a root that is not a ConstraintLayout throws ClassCastException
      // here.
      return new TabHeaderLayoutBinding((ConstraintLayout) rootView, line, tabsTitle);
    }
    // Only reached via a break, so id is the ID whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
