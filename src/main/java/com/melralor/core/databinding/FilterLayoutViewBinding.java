/*
 * Binds the filter_layout_view layout, a LinearLayout root with a header (filters text, apply and
 * clear buttons), a separator, a placeholder shape and a RecyclerView. The inflate overloads
 * create the layout and pass it to bind. bind looks up each child in field order. Missing required
 * views raise a NullPointerException naming their id, while three optional views may end up null.
 * filterContainer is the root itself, so it and getRoot() share one object.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class FilterLayoutViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooText applyText;

  /**
   * May be null when the bound layout has no cardView view, so callers must check before use.
   */
  @Nullable
  public final CardView cardView;

  @NonNull
  public final MooText clearText;

  /**
   * Nullable like cardView; it is null when the layout has no container view.
   */
  @Nullable
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final LinearLayout filterHeaderLayout;

  /**
   * Typed as plain View, so no cast can fail here; it is null when filter_outside_view is absent.
   */
  @Nullable
  public final View filterOutsideView;

  @NonNull
  public final MooText filtersText;

  @NonNull
  public final MooShape placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MooShape separator;

  private FilterLayoutViewBinding(@NonNull LinearLayout rootView, @NonNull MooText applyText,
      @Nullable CardView cardView, @NonNull MooText clearText, @Nullable RelativeLayout container,
      @NonNull LinearLayout filterContainer, @NonNull LinearLayout filterHeaderLayout,
      @Nullable View filterOutsideView, @NonNull MooText filtersText,
      @NonNull MooShape placeholder, @NonNull RecyclerView recyclerView,
      @NonNull MooShape separator) {
    this.rootView = rootView;
    this.applyText = applyText;
    this.cardView = cardView;
    this.clearText = clearText;
    this.container = container;
    this.filterContainer = filterContainer;
    this.filterHeaderLayout = filterHeaderLayout;
    this.filterOutsideView = filterOutsideView;
    this.filtersText = filtersText;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterLayoutViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up required view id so a missing view can be reported by name;
    // cardView, container and filterOutsideView are optional
    int id;
    missingId: {
      id = R.id.apply_text;
      MooText applyText = (MooText) rootView.findViewById(id);
      if (applyText == null) {
        break missingId;
      }

      // Looked up with a literal id, so id still holds apply_text. A missing cardView therefore
      // neither breaks nor changes the reported name of any later failure.
      CardView cardView = (CardView) rootView.findViewById(R.id.cardView);

      id = R.id.clear_text;
      MooText clearText = (MooText) rootView.findViewById(id);
      if (clearText == null) {
        break missingId;
      }

      RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.container);

      // The root is cast here without a lookup. A root that is not a LinearLayout throws
      // ClassCastException, even though every required lookup before it succeeded.
      LinearLayout filterContainer = (LinearLayout) rootView;

      id = R.id.filter_header_layout;
      LinearLayout filterHeaderLayout = (LinearLayout) rootView.findViewById(id);
      if (filterHeaderLayout == null) {
        break missingId;
      }

      // No cast is needed since the field type is View, so any view type with this id is accepted.
      View filterOutsideView = rootView.findViewById(R.id.filter_outside_view);

      id = R.id.filters_text;
      MooText filtersText = (MooText) rootView.findViewById(id);
      if (filtersText == null) {
        break missingId;
      }

      id = R.id.placeholder;
      MooShape placeholder = (MooShape) rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = (MooShape) rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The optional references are passed through as found, so a null cardView, container or
      // filterOutsideView reaches the constructor unchecked.
      return new FilterLayoutViewBinding((LinearLayout) rootView, applyText, cardView, clearText,
          container, filterContainer, filterHeaderLayout, filterOutsideView, filtersText,
          placeholder, recyclerView, separator);
    }
    // Only required ids ever reach this point. For example, a missing recycler_view gives a
    // message ending in id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
