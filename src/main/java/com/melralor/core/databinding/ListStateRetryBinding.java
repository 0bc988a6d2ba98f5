/*
 * Binds the list_state_retry layout, whose LinearLayout root holds a retry image and a retry
 * message text. The inflate overloads hand the view to bind. bind looks up retry_image, then
 * retry_message, and throws NullPointerException naming the first that is missing.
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

public final class ListStateRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage retryImage;

  @NonNull
  public final MooText retryMessage;

  private ListStateRetryBinding(@NonNull LinearLayout rootView, @NonNull MooImage retryImage,
      @NonNull MooText retryMessage) {
    this.rootView = rootView;
    this.retryImage = retryImage;
    this.retryMessage = retryMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateRetryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; when attachToParent is true, it must also be non-null
    // for addView.
    View root = inflater.inflate(R.layout.list_state_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateRetryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.retry_image;
      MooImage retryImage = rootView.findViewById(id);
      if (retryImage == null) {
        break missingId;
      }

      id = R.id.retry_message;
      MooText retryMessage = rootView.findViewById(id);
      if (retryMessage == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root; another type throws ClassCastException.
      return new ListStateRetryBinding((LinearLayout) rootView, retryImage, retryMessage);
    }
    // When both views are absent, only retry_image is reported, since the first failed lookup ends
    // the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
