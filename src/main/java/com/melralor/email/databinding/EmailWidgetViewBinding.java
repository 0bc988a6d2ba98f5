/*
 * Binds the email_widget_view layout, a ConstraintLayout root with a RecyclerView and a
 * PaginationLayout, to typed fields. inflate inflates the layout and hands its root to bind, which
 * looks up both children by id and throws on the first one not found.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.PaginationLayout;
import com.melralor.email.R;

public final class EmailWidgetViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PaginationLayout viewpagerPagerIndicator;

  private EmailWidgetViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull PaginationLayout viewpagerPagerIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.viewpagerPagerIndicator = viewpagerPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailWidgetViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailWidgetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. addView attaches when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.email_widget_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailWidgetViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The layout ids here are snake_case (recycler_view, viewpager_pager_indicator) while the
      // fields are camelCase, so renaming an id in the layout means updating these references.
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

      // Reached only when both lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new EmailWidgetViewBinding((ConstraintLayout) rootView, recyclerView,
          viewpagerPagerIndicator);
    }
    // id still holds whichever of the two lookups failed, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
