/*
 * Binds a layout rooted in a ConstraintLayout to typed fields for an AppBarLayout, a
 * ListStateLayout, a RecyclerView, a SearchView and a SwipeRefreshLayout. inflate creates the view
 * tree and hands the root to bind. bind resolves all five children by ID before the private
 * constructor runs. Callers therefore get either a fully populated binding or a
 * NullPointerException naming the first absent ID.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.messagescanvas.R;

public final class FragmentSentTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the SearchView from the core components package. If the view with this ID is another
   * class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SearchView searchMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentSentTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ListStateLayout listStateLayout,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchMessage,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.searchMessage = searchMessage;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSentTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSentTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind casts
    // to ConstraintLayout; attaching, if asked for, happens afterwards.
    View root = inflater.inflate(R.layout.fragment_sent_tab, parent, false);
    // Throws NullPointerException when attachToParent is true and parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSentTabBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step stores its ID in id before findViewById, so the exception message can name it. For
    // example, with appBarLayout and listStateLayout present but recyclerView absent, id is
    // R.id.recyclerView at the break.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.listStateLayout;
      ListStateLayout listStateLayout = rootView.findViewById(id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchMessage;
      SearchView searchMessage = rootView.findViewById(id);
      if (searchMessage == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentSentTabBinding((ConstraintLayout) rootView, appBarLayout, listStateLayout,
          recyclerView, searchMessage, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
