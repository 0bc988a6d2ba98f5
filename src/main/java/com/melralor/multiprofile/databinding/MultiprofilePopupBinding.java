/*
 * Binds the multiprofile_popup layout, whose ConstraintLayout root holds a single RecyclerView.
 * inflate creates the view tree, optionally attaches it, and passes it to bind, which requires the
 * popup_list view and throws a NullPointerException naming its resource if it is absent.
 */
package com.melralor.multiprofile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.multiprofile.R;

public final class MultiprofilePopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView popupList;

  private MultiprofilePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView popupList) {
    this.rootView = rootView;
    this.popupList = popupList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiprofilePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiprofilePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view, not the parent, is returned because attaching is left to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.multiprofile_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiprofilePopupBinding bind(@NonNull View rootView) {
    // With only one required child, a plain null check stands in for the labeled-block pattern
    // used when several views are looked up.
    int id = R.id.popup_list;
    RecyclerView popupList = rootView.findViewById(id);
    if (popupList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
    return new MultiprofilePopupBinding((ConstraintLayout) rootView, popupList);
  }
}
