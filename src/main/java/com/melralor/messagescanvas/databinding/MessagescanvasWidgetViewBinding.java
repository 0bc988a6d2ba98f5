/*
 * Wraps the widget view, a ConstraintLayout root holding a RecyclerView and a PaginationLayout
 * indicator, both required. Both inflate overloads pass the new root to bind, which looks up
 * recycler_view first and viewpager_pager_indicator second and throws for the first one absent.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.PaginationLayout;
import com.melralor.messagescanvas.R;

public final class MessagescanvasWidgetViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The field name is the camelCase form of the viewpager_pager_indicator ID; its type is
   * PaginationLayout.
   */
  @NonNull
  public final PaginationLayout viewpagerPagerIndicator;

  private MessagescanvasWidgetViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull PaginationLayout viewpagerPagerIndicator) {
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
  public static MessagescanvasWidgetViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasWidgetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater; a non-null parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.messagescanvas_widget_view, parent, false);
    // A null parent with this flag true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagescanvasWidgetViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
    // If both IDs are missing, only recycler_view is reported, since its lookup comes first and
    // breaks out before the indicator is searched.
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

      return new MessagescanvasWidgetViewBinding((ConstraintLayout) rootView, recyclerView,
          viewpagerPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
