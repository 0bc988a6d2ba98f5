/*
 * Binds the widget_state_fetching layout, whose FrameLayout root holds a single required image.
 * Both inflate overloads end in bind, which throws a NullPointerException naming the id when that
 * image cannot be found under the root.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;

public final class WidgetStateFetchingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MooImage fetchingImage;

  private WidgetStateFetchingBinding(@NonNull FrameLayout rootView,
      @NonNull MooImage fetchingImage) {
    this.rootView = rootView;
    this.fetchingImage = fetchingImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStateFetchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the view comes back detached with unresolved layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStateFetchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Params are built for the parent's type, and attaching happens only on request, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_state_fetching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStateFetchingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fetching_image;
      MooImage fetchingImage = rootView.findViewById(id);
      if (fetchingImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, not a LinearLayout as in the sibling state layouts, or
      // this cast throws.
      return new WidgetStateFetchingBinding((FrameLayout) rootView, fetchingImage);
    }
    // Only the single lookup can fail, so id here is always the fetching image id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
