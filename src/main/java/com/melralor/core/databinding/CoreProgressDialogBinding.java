/*
 * Binds the core_progress_dialog layout: a ConstraintLayout root holding a message label and a
 * ProgressBar. inflate passes the new root to bind, which finds message_mt and then progress_bar
 * and throws a NullPointerException naming the first that is absent, so a returned binding always
 * has both.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooText;

public final class CoreProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText messageMt;

  @NonNull
  public final ProgressBar progressBar;

  private CoreProgressDialogBinding(@NonNull ConstraintLayout rootView, @NonNull MooText messageMt,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.messageMt = messageMt;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; adding the view separately keeps the
    // returned root the inflated layout, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.core_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreProgressDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.message_mt;
      MooText messageMt = rootView.findViewById(id);
      if (messageMt == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as a
      // ClassCastException here rather than as a missing-ID error.
      return new CoreProgressDialogBinding((ConstraintLayout) rootView, messageMt, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
