/*
 * Holds typed references to a card row's header and select titles, its separator and a nested
 * RecyclerView for child items. Inflating passes the root to bind. bind resolves each child by id
 * in order and throws, naming the first id that is absent. The CardView root is kept twice: as the
 * private root returned by getRoot and as the public cardView field.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class ComposeListCanvasParentRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same object as rootView, taken by casting the root rather than by an id lookup.
   */
  @NonNull
  public final CardView cardView;

  /**
   * This is the nested list inside the card; callers must give it its own adapter and layout
   * manager before it shows items.
   */
  @NonNull
  public final RecyclerView childList;

  @NonNull
  public final MooText headerTitle;

  @NonNull
  public final MooText selectTitle;

  @NonNull
  public final MooShape separator;

  private ComposeListCanvasParentRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull RecyclerView childList, @NonNull MooText headerTitle,
      @NonNull MooText selectTitle, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.childList = childList;
    this.headerTitle = headerTitle;
    this.selectTitle = selectTitle;
    this.separator = separator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeListCanvasParentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeListCanvasParentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params at this point. Attaching happens in the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.compose_list_canvas_parent_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeListCanvasParentRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // The cast comes first and happens before any id is assigned. A root that is not a CardView
      // throws ClassCastException here rather than reaching the message below.
      CardView cardView = (CardView) rootView;

      id = R.id.child_list;
      RecyclerView childList = rootView.findViewById(id);
      if (childList == null) {
        break missingId;
      }

      id = R.id.header_title;
      MooText headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.select_title;
      MooText selectTitle = rootView.findViewById(id);
      if (selectTitle == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new ComposeListCanvasParentRowBinding((CardView) rootView, cardView, childList,
          headerTitle, selectTitle, separator);
    }
    // id still holds the last id tried. For example, if child_list is found but header_title is
    // not, the message names header_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
