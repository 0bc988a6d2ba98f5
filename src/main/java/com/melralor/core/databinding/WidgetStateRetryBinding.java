/*
 * Binds the widget_state_retry layout, whose LinearLayout root holds a single required image. Both
 * inflate overloads end in bind, which throws a NullPointerException naming the id if that image
 * is missing.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;

public final class WidgetStateRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage retryImage;

  private WidgetStateRetryBinding(@NonNull LinearLayout rootView, @NonNull MooImage retryImage) {
    this.rootView = rootView;
    this.retryImage = retryImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStateRetryBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the view comes back detached with unresolved layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStateRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Params are built against the parent, and the view is attached only when requested; this
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_state_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStateRetryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.retry_image;
      MooImage retryImage = rootView.findViewById(id);
      if (retryImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new WidgetStateRetryBinding((LinearLayout) rootView, retryImage);
    }
    // Reached only when the retry image lookup failed; id still holds that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
