/*
 * Gives typed access to the views of the myaccount_popup_bottom_row_item layout: a divider, a name
 * text and two images under a ConstraintLayout root. The inflate overloads produce the tree and
 * pass it to bind. bind casts the root first, then looks up four children by id, and throws naming
 * the first one that is absent. On success it returns one holder whose references are final.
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

/**
 * Instances are built only by bind; the fields never change after construction.
 */
public final class MyaccountPopupBottomRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root, exposed under its own name.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape divider;

  @NonNull
  public final MooText itemNameText;

  @NonNull
  public final MooImage itemSelectedImage;

  @NonNull
  public final MooImage userIcon;

  private MyaccountPopupBottomRowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull MooShape divider,
      @NonNull MooText itemNameText, @NonNull MooImage itemSelectedImage,
      @NonNull MooImage userIcon) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.divider = divider;
    this.itemNameText = itemNameText;
    this.itemSelectedImage = itemSelectedImage;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyaccountPopupBottomRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the row itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyaccountPopupBottomRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done below, on request, and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.myaccount_popup_bottom_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyaccountPopupBottomRowItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any id is checked.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.divider;
      MooShape divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_name_text;
      MooText itemNameText = rootView.findViewById(id);
      if (itemNameText == null) {
        break missingId;
      }

      id = R.id.item_selected_image;
      // itemSelectedImage and userIcon share the MooImage type and are told apart only by their
      // ids.
      MooImage itemSelectedImage = rootView.findViewById(id);
      if (itemSelectedImage == null) {
        break missingId;
      }

      id = R.id.user_icon;
      MooImage userIcon = rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      return new MyaccountPopupBottomRowItemBinding((ConstraintLayout) rootView, constraint, divider,
          itemNameText, itemSelectedImage, userIcon);
    }
    // Example: if divider is absent, the first check breaks out with id set to R.id.divider, and
    // that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
