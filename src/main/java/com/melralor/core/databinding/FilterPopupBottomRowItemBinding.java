/*
 * Binds the filter_popup_bottom_row_item layout, a ConstraintLayout root holding a color swatch,
 * an item name, a selection image and a divider. The inflate overloads create the layout and hand
 * its root to bind. bind checks each required child in field order and throws a
 * NullPointerException naming the first missing id. constraint is the root itself, so it and
 * getRoot() are one object.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class FilterPopupBottomRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooShape colorItem;

  /**
   * Alias of rootView; bind casts the root into this field without a lookup.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape divider;

  @NonNull
  public final MooText itemNameText;

  @NonNull
  public final MooImage itemSelectedImage;

  private FilterPopupBottomRowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooShape colorItem, @NonNull ConstraintLayout constraint,
      @NonNull MooShape divider, @NonNull MooText itemNameText,
      @NonNull MooImage itemSelectedImage) {
    this.rootView = rootView;
    this.colorItem = colorItem;
    this.constraint = constraint;
    this.divider = divider;
    this.itemNameText = itemNameText;
    this.itemSelectedImage = itemSelectedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterPopupBottomRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterPopupBottomRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, and attaching happens
    // explicitly below when asked.
    View root = inflater.inflate(R.layout.filter_popup_bottom_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPopupBottomRowItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.color_item;
      MooShape colorItem = (MooShape) rootView.findViewById(id);
      if (colorItem == null) {
        break missingId;
      }

      // Does not update id, so a failure at divider reports divider, not color_item. A root that
      // is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.divider;
      MooShape divider = (MooShape) rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_name_text;
      MooText itemNameText = (MooText) rootView.findViewById(id);
      if (itemNameText == null) {
        break missingId;
      }

      // Last required lookup. For example, if only item_selected_image is absent, the first three
      // checks pass and the message ends in id/item_selected_image.
      id = R.id.item_selected_image;
      MooImage itemSelectedImage = (MooImage) rootView.findViewById(id);
      if (itemSelectedImage == null) {
        break missingId;
      }

      return new FilterPopupBottomRowItemBinding((ConstraintLayout) rootView, colorItem, constraint,
          divider, itemNameText, itemSelectedImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
