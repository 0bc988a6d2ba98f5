/*
 * Inflates the dashboard widget layout and exposes its recycler view and pagination indicator as
 * typed fields under a ConstraintLayout root. Both inflate overloads lead into bind. bind looks up
 * each child by id and builds the binding only once every one is found, so a binding never holds a
 * null view.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.PaginationLayout;
import com.melralor.myservices.R;

public final class MyserviceDashboardWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PaginationLayout viewpagerPagerIndicator;

  private MyserviceDashboardWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull PaginationLayout viewpagerPagerIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.viewpagerPagerIndicator = viewpagerPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received; no lookup is repeated.
    return rootView;
  }

  @NonNull
  public static MyserviceDashboardWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout parameters for the root, so the root's
    // layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyserviceDashboardWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is done by hand below, so the parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.myservice_dashboard_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyserviceDashboardWidgetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewpager_pager_indicator;
      PaginationLayout viewpagerPagerIndicator = rootView.findViewById(id);
      if (viewpagerPagerIndicator == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type would throw ClassCastException.
      return new MyserviceDashboardWidgetBinding((ConstraintLayout) rootView, recyclerView,
          viewpagerPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
