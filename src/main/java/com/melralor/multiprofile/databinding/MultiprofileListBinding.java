/*
 * Binds the multiprofile_list layout, a root ConstraintLayout holding a RecyclerView, a MooImage
 * and two MooText views. The inflate overloads inflate the layout, attach it only if asked, and
 * hand the view to bind. bind resolves the four children in a fixed order and stops at the first
 * one it cannot find, so callers get either a fully populated binding or an exception.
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

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.multiprofile.R;

public final class MultiprofileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MooImage logo;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final MooText title;

  private MultiprofileListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull MooImage logo, @NonNull MooText subtitle, @NonNull MooText title) {
    this.rootView = rootView;
    this.list = list;
    this.logo = logo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiprofileListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, which is the same as calling the three-argument form with null
    // and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiprofileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done by the explicit addView
    // below, so the return value is always the inflated view.
    View root = inflater.inflate(R.layout.multiprofile_list, parent, false);
    // attachToParent true with a null parent fails inside addView, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiprofileListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run list, logo, subtitle, title; if both subtitle and title are absent, only
    // subtitle is reported, since the block is left at the first miss.
    missingId: {
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.logo;
      MooImage logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new MultiprofileListBinding((ConstraintLayout) rootView, list, logo, subtitle, title);
    }
    // Reached only through a break, with id holding the ID that findViewById could not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
