/*
 * Binds the filter_popup_bottom_row_category layout, whose CardView root holds a category name, a
 * divider and a nested RecyclerView for that category's items. The inflate overloads create the
 * layout and pass its root to bind. bind checks the three children in order and throws a
 * NullPointerException naming the first missing id. cardView is the root itself, not a child.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class FilterPopupBottomRowCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooText categoryNameText;

  @NonNull
  public final MooShape divider;

  @NonNull
  public final RecyclerView recyclerViewItem;

  private FilterPopupBottomRowCategoryBinding(@NonNull CardView rootView,
      @NonNull CardView cardView, @NonNull MooText categoryNameText, @NonNull MooShape divider,
      @NonNull RecyclerView recyclerViewItem) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.categoryNameText = categoryNameText;
    this.divider = divider;
    this.recyclerViewItem = recyclerViewItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterPopupBottomRowCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterPopupBottomRowCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams, and attachToRoot is false. This keeps the CardView
    // root as the inflated result, which bind needs for its casts.
    View root = inflater.inflate(R.layout.filter_popup_bottom_row_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPopupBottomRowCategoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      // Assigned before any id is set. A wrong root type therefore throws ClassCastException at
      // once, before any child is searched for.
      CardView cardView = (CardView) rootView;

      id = R.id.category_name_text;
      MooText categoryNameText = (MooText) rootView.findViewById(id);
      if (categoryNameText == null) {
        break missingId;
      }

      id = R.id.divider;
      MooShape divider = (MooShape) rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recycler_view_item;
      // If another view type has this id, the cast fails with ClassCastException instead of
      // reaching the missing-id report.
      RecyclerView recyclerViewItem = (RecyclerView) rootView.findViewById(id);
      if (recyclerViewItem == null) {
        break missingId;
      }

      // Reached only when all three lookups are non-null. rootView and cardView are passed the
      // same object.
      return new FilterPopupBottomRowCategoryBinding((CardView) rootView, cardView,
          categoryNameText, divider, recyclerViewItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
