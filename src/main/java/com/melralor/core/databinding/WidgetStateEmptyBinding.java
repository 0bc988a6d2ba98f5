/*
 * Binds the widget_state_empty layout, whose LinearLayout root holds a single required image. Both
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

public final class WidgetStateEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage emptyImage;

  private WidgetStateEmptyBinding(@NonNull LinearLayout rootView, @NonNull MooImage emptyImage) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStateEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the view comes back detached with unresolved layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStateEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Params are built against the parent, and the view is attached only when requested; this
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_state_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStateEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_image;
      MooImage emptyImage = rootView.findViewById(id);
      if (emptyImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new WidgetStateEmptyBinding((LinearLayout) rootView, emptyImage);
    }
    // Reached only when the image lookup failed; id still holds that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
