/*
 * Wraps the downalod_helper layout, which exposes only its ConstraintLayout root and no child
 * views. The inflate overloads create the layout and pass it to bind. bind checks the root for
 * null and casts it, with no id lookups.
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

public final class DownalodHelperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DownalodHelperBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownalodHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownalodHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for LayoutParams. If attachToParent is true, the view is
    // added next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.downalod_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownalodHelperBinding bind(@NonNull View rootView) {
    // Because there are no child lookups to fail, this is the only check, and a null root is
    // reported under the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new DownalodHelperBinding((ConstraintLayout) rootView);
  }
}
