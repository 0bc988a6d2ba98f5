/*
 * Gives typed access to the views of the myaccount_picker_layout_view layout: a cancel button, a
 * card, a list-state view, a list and a header. The inflate overloads create the tree and pass it
 * to bind, which looks up each child by id in a fixed order. bind throws on the first id it cannot
 * find and otherwise returns a holder of final references. The root must be a LinearLayout and
 * doubles as rolesPickerContainer.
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
import com.melralor.core.implementations.theme.MooButton;
import com.melralor.core.ui.components.ListStateLayout;

public final class MyaccountPickerLayoutViewBinding implements ViewBinding {
  /**
   * Returned by getRoot and also exposed as rolesPickerContainer, so both names point at one
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooButton cancel;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ListStateLayout listState;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout rolesPickerContainer;

  /**
   * The lookup expects a RelativeLayout; findViewById's result is cast on assignment, so another
   * widget type under this id throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout rolesPickerHeaderLayout;

  private MyaccountPickerLayoutViewBinding(@NonNull LinearLayout rootView,
      @NonNull MooButton cancel, @NonNull CardView cardView, @NonNull ListStateLayout listState,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout rolesPickerContainer,
      @NonNull RelativeLayout rolesPickerHeaderLayout) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cardView = cardView;
    this.listState = listState;
    this.recyclerView = recyclerView;
    this.rolesPickerContainer = rolesPickerContainer;
    this.rolesPickerHeaderLayout = rolesPickerHeaderLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyaccountPickerLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyaccountPickerLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and only when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.myaccount_picker_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyaccountPickerLayoutViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of the checks decides which id is reported when several views are missing: the
    // earliest one wins.
    missingId: {
      id = R.id.cancel;
      MooButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.list_state;
      ListStateLayout listState = rootView.findViewById(id);
      if (listState == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup is made for the root, and id keeps the recycler_view value, which the next step
      // overwrites.
      LinearLayout rolesPickerContainer = (LinearLayout) rootView;

      id = R.id.roles_picker_header_layout;
      RelativeLayout rolesPickerHeaderLayout = rootView.findViewById(id);
      if (rolesPickerHeaderLayout == null) {
        break missingId;
      }

      return new MyaccountPickerLayoutViewBinding((LinearLayout) rootView, cancel, cardView,
          listState, recyclerView, rolesPickerContainer, rolesPickerHeaderLayout);
    }
    // Example: cancel is found but cardView is not, so id is R.id.cardView and its resource name
    // ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
