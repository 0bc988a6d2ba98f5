/*
 * Binds the multiprofile_list_item layout: a ConstraintLayout root that contains a
 * MaterialCardView, two Guidelines, a MooImage and a MooText. inflate creates the view tree and
 * optionally adds it to a parent, then bind resolves each child by ID in sequence. The first
 * lookup that returns null ends binding with a NullPointerException carrying that view's resource
 * name, so every field of a constructed binding is non-null.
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

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.multiprofile.R;

public final class MultiprofileListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final MooImage roleIcon;

  @NonNull
  public final MooText roleName;

  private MultiprofileListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView container, @NonNull Guideline guideline,
      @NonNull Guideline iconGuideline, @NonNull MooImage roleIcon, @NonNull MooText roleName) {
    this.rootView = rootView;
    this.container = container;
    this.guideline = guideline;
    this.iconGuideline = iconGuideline;
    this.roleIcon = roleIcon;
    this.roleName = roleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiprofileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached item view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiprofileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from returning the parent, so bind receives the item's
    // own root view.
    View root = inflater.inflate(R.layout.multiprofile_list_item, parent, false);
    // parent must not be null when this branch runs, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiprofileListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is container, guideline, icon_guideline, role_icon, role_name; id is reassigned
    // before each lookup so the error path always reports the current one.
    missingId: {
      id = R.id.container;
      MaterialCardView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      Guideline iconGuideline = rootView.findViewById(id);
      if (iconGuideline == null) {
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

      // The root is cast to ConstraintLayout, so a layout whose root has another type fails with a
      // ClassCastException rather than the missing-view error.
      return new MultiprofileListItemBinding((ConstraintLayout) rootView, container, guideline,
          iconGuideline, roleIcon, roleName);
    }
    // For example, a missing icon_guideline leaves id at R.id.icon_guideline, and the message ends
    // with id/icon_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
