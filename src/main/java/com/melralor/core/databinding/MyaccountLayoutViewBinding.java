/*
 * Gives typed access to the views of the myaccount_layout_view layout, so callers avoid repeated
 * id lookups. Both inflate overloads build the view tree and hand it to bind. bind can also be
 * called on a tree that was inflated elsewhere. It resolves each child by id, stops at the first
 * one that is absent and throws, and otherwise builds one holder whose references never change.
 * The root must be a LinearLayout, and roleContainer is that same root, not a separate child.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

/**
 * Holds only final references; because the constructor is private, instances come only from bind.
 */
public final class MyaccountLayoutViewBinding implements ViewBinding {
  /**
   * getRoot returns this, and it is the same object as roleContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooShape placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CardView roleCardView;

  @NonNull
  public final LinearLayout roleContainer;

  @NonNull
  public final LinearLayout roleHeaderLayout;

  @NonNull
  public final MooShape separator;

  @NonNull
  public final MooText title;

  /**
   * Stores the references without checking them; bind has already resolved every non-null
   * argument.
   */
  private MyaccountLayoutViewBinding(@NonNull LinearLayout rootView,
      @NonNull MooShape placeholder, @NonNull RecyclerView recyclerView,
      @NonNull CardView roleCardView, @NonNull LinearLayout roleContainer,
      @NonNull LinearLayout roleHeaderLayout, @NonNull MooShape separator,
      @NonNull MooText title) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.roleCardView = roleCardView;
    this.roleContainer = roleContainer;
    this.roleHeaderLayout = roleHeaderLayout;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyaccountLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyaccountLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from it,
    // while attaching is left to the check below; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.myaccount_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyaccountLayoutViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.placeholder;
      // findViewById checks the root itself and then its descendants, so a match anywhere in the
      // tree satisfies the lookup.
      MooShape placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.role_card_view;
      CardView roleCardView = rootView.findViewById(id);
      if (roleCardView == null) {
        break missingId;
      }

      // The root is taken as the container without a lookup and without changing id, so a root of
      // another type fails here with ClassCastException rather than with the missing-view message.
      LinearLayout roleContainer = (LinearLayout) rootView;

      id = R.id.role_header_layout;
      LinearLayout roleHeaderLayout = rootView.findViewById(id);
      if (roleHeaderLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new MyaccountLayoutViewBinding((LinearLayout) rootView, placeholder, recyclerView,
          roleCardView, roleContainer, roleHeaderLayout, separator, title);
    }
    // Example: if placeholder resolves but recycler_view does not, id still holds
    // R.id.recycler_view, and getResourceName turns it into the qualified resource name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
