/*
 * Binds the email_tab layout to typed public fields: a ConstraintLayout root holding an app bar,
 * search controls, a list state view, a loading indicator, a RecyclerView and a
 * SwipeRefreshLayout. Callers either use inflate, which inflates the layout and forwards the root
 * to bind, or call bind on an existing root. bind resolves all eight children by id, in field
 * order, and fails on the first one absent, so a returned binding has every field set.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class EmailTabBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. Unlike the row bindings, no public field aliases
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ListStateLayout listStateLayout;

  @NonNull
  public final ProgressBar prLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MooText search;

  @NonNull
  public final CardView searchBtn;

  @NonNull
  public final SearchView searchEmail;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private EmailTabBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ListStateLayout listStateLayout, @NonNull ProgressBar prLoading,
      @NonNull RecyclerView recyclerView, @NonNull MooText search, @NonNull CardView searchBtn,
      @NonNull SearchView searchEmail, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.listStateLayout = listStateLayout;
    this.prLoading = prLoading;
    this.recyclerView = recyclerView;
    this.search = search;
    this.searchBtn = searchBtn;
    this.searchEmail = searchEmail;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater only builds layout params from parent.
    // addView below attaches when asked, and would throw on a null parent.
    View root = inflater.inflate(R.layout.email_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding or throws: NullPointerException for the first absent child id, or
   * ClassCastException if a child or the root is not of its field's view type.
   */
  @NonNull
  public static EmailTabBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves this block and skips the return, so control reaches the throw with id set
    // to the failed lookup. For example, an absent searchBtn leaves id equal to R.id.searchBtn.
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

      id = R.id.prLoading;
      ProgressBar prLoading = rootView.findViewById(id);
      if (prLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search;
      MooText search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      CardView searchBtn = rootView.findViewById(id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchEmail;
      SearchView searchEmail = rootView.findViewById(id);
      if (searchEmail == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeds, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException rather than a missing-id message.
      return new EmailTabBinding((ConstraintLayout) rootView, appBarLayout, listStateLayout,
          prLoading, recyclerView, search, searchBtn, searchEmail, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
