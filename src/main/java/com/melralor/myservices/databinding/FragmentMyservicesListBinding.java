/*
 * Binds the fragment_myservices_list layout under a FrameLayout root, exposing an AppBarLayout, a
 * ConstraintLayout, a MooImage, a FilterLayout, a RecyclerView, a ListStateLayout, a SearchView
 * and a SwipeRefreshLayout. inflate creates the tree, optionally attaches it to a parent, and
 * passes it to bind. bind resolves all eight children by resource ID in a fixed order and stops at
 * the first that is absent, throwing a NullPointerException with that resource's name. A
 * constructed binding therefore holds non-null references to every view, and getRoot() returns the
 * FrameLayout.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.filter.FilterLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.myservices.R;

public final class FragmentMyservicesListBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the view a caller would hand to the framework as this layout's content.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooImage filterButton;

  @NonNull
  public final FilterLayout filterMyservicesLayout;

  @NonNull
  public final RecyclerView myservicesListRecyclerview;

  @NonNull
  public final ListStateLayout myservicesListState;

  @NonNull
  public final SearchView searchMyservices;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentMyservicesListBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout constraint,
      @NonNull MooImage filterButton, @NonNull FilterLayout filterMyservicesLayout,
      @NonNull RecyclerView myservicesListRecyclerview,
      @NonNull ListStateLayout myservicesListState, @NonNull SearchView searchMyservices,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.constraint = constraint;
    this.filterButton = filterButton;
    this.filterMyservicesLayout = filterMyservicesLayout;
    this.myservicesListRecyclerview = myservicesListRecyclerview;
    this.myservicesListState = myservicesListState;
    this.searchMyservices = searchMyservices;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyservicesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyservicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so LayoutInflater returns the inflated FrameLayout rather than the
    // parent; the parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_myservices_list, parent, false);
    // When this is true, parent must be non-null because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyservicesListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order from appBarLayout to swipe_refresh_layout; if both
    // filter_button and search_myservices are missing, only filter_button is reported because the
    // block exits at the first null.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.filter_button;
      MooImage filterButton = rootView.findViewById(id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_myservices_layout;
      FilterLayout filterMyservicesLayout = rootView.findViewById(id);
      if (filterMyservicesLayout == null) {
        break missingId;
      }

      id = R.id.myservices_list_recyclerview;
      RecyclerView myservicesListRecyclerview = rootView.findViewById(id);
      if (myservicesListRecyclerview == null) {
        break missingId;
      }

      id = R.id.myservices_list_state;
      ListStateLayout myservicesListState = rootView.findViewById(id);
      if (myservicesListState == null) {
        break missingId;
      }

      id = R.id.search_myservices;
      SearchView searchMyservices = rootView.findViewById(id);
      if (searchMyservices == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another root type fails this cast with a
      // ClassCastException instead of the missing-view error.
      return new FragmentMyservicesListBinding((FrameLayout) rootView, appBarLayout, constraint,
          filterButton, filterMyservicesLayout, myservicesListRecyclerview, myservicesListState,
          searchMyservices, swipeRefreshLayout);
    }
    // id still holds the ID whose lookup returned null, so the message names exactly that view,
    // e.g. one ending in id/myservices_list_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
