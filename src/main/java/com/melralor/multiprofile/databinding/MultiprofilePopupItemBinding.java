/*
 * Binds the multiprofile_popup_item layout, exposing a ConstraintLayout, three Guidelines, a
 * MooImage and a MooText. The root view is not looked up; bind casts it and uses it both as the
 * binding's root and as its container field. The remaining five children are resolved by ID in
 * order, and the first missing one ends binding with a NullPointerException carrying its resource
 * name.
 */
package com.melralor.multiprofile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.multiprofile.R;

public final class MultiprofilePopupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final Guideline nameGuidelineEnd;

  @NonNull
  public final Guideline nameGuidelineStart;

  @NonNull
  public final MooImage roleIcon;

  @NonNull
  public final MooText roleName;

  private MultiprofilePopupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Guideline iconGuideline,
      @NonNull Guideline nameGuidelineEnd, @NonNull Guideline nameGuidelineStart,
      @NonNull MooImage roleIcon, @NonNull MooText roleName) {
    this.rootView = rootView;
    this.container = container;
    this.iconGuideline = iconGuideline;
    this.nameGuidelineEnd = nameGuidelineEnd;
    this.nameGuidelineStart = nameGuidelineStart;
    this.roleIcon = roleIcon;
    this.roleName = roleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiprofilePopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached item with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiprofilePopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater from returning the parent, so bind always receives the item's own
    // root.
    View root = inflater.inflate(R.layout.multiprofile_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiprofilePopupItemBinding bind(@NonNull View rootView) {
    int id;
    // The container cast can fail only with a ClassCastException, never by breaking out of this
    // block, so id is always set by a lookup before any break.
    missingId: {
      // The root view doubles as the container.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.icon_guideline;
      Guideline iconGuideline = rootView.findViewById(id);
      if (iconGuideline == null) {
        break missingId;
      }

      id = R.id.name_guideline_end;
      Guideline nameGuidelineEnd = rootView.findViewById(id);
      if (nameGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.name_guideline_start;
      Guideline nameGuidelineStart = rootView.findViewById(id);
      if (nameGuidelineStart == null) {
        break missingId;
      }

      id = R.id.role_icon;
      MooImage roleIcon = rootView.findViewById(id);
      if (roleIcon == null) {
        break missingId;
      }

      id = R.id.role_name;
      MooText roleName = rootView.findViewById(id);
      if (roleName == null) {
        break missingId;
      }

      // Passing container twice makes getRoot() and the container field return the very same
      // object.
      return new MultiprofilePopupItemBinding(container,
          container, iconGuideline, nameGuidelineEnd, nameGuidelineStart, roleIcon,
          roleName);
    }
    // id holds whichever of the five looked-up IDs returned null, e.g. R.id.role_icon if that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
