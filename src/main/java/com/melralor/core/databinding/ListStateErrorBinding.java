/*
 * Binds the list_state_error layout, a LinearLayout root holding an error image and an error
 * message text. The inflate overloads pass the inflated view to bind. bind looks up error_image,
 * then error_message, and throws NullPointerException with the resource name of the first one
 * absent.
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
import com.melralor.core.implementations.theme.MooText;

public final class ListStateErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage errorImage;

  @NonNull
  public final MooText errorMessage;

  private ListStateErrorBinding(@NonNull LinearLayout rootView, @NonNull MooImage errorImage,
      @NonNull MooText errorMessage) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no container layout params; the caller adds the root to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView; otherwise parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.list_state_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateErrorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.error_image;
      MooImage errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.error_message;
      MooText errorMessage = rootView.findViewById(id);
      if (errorMessage == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new ListStateErrorBinding((LinearLayout) rootView, errorImage, errorMessage);
    }
    // Because lookups run in order, a layout missing both views reports error_image, the first one
    // tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
