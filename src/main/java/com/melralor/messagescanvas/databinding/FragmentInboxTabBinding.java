/*
 * Caches the five views of the inbox-tab layout as final fields after a single lookup pass.
 * inflate builds the tree from R.layout.fragment_inbox_tab and hands it to bind. bind checks each
 * ID in order and either constructs the binding or throws, naming the first absent view. The root
 * must be a ConstraintLayout.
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

public final class FragmentInboxTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so bind is its only caller and every argument here has already been checked for null.
   */
  private FragmentInboxTabBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * Inflates with a null parent, so no container layout parameters are applied and nothing is
   * attached.
   */
  @NonNull
  public static FragmentInboxTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters even when attachToParent is false. When attachToParent is
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentInboxTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_inbox_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInboxTabBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A break from this block skips the constructor call, leaving id at the failed lookup for the
    // message below.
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

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentInboxTabBinding((ConstraintLayout) rootView, appBarLayout,
          listStateLayout, recyclerView, searchMessage, swipeRefreshLayout);
    }
    // getResourceName produces the package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
