/*
 * Binds the list_state_fetching layout, a LinearLayout root with a fetching image and a fetching
 * message text. inflate creates the view and delegates to bind. bind needs fetching_image and
 * fetching_message in that order and throws NullPointerException carrying the resource name of the
 * first that findViewById cannot find.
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

public final class ListStateFetchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage fetchingImage;

  @NonNull
  public final MooText fetchingMessage;

  private ListStateFetchingBinding(@NonNull LinearLayout rootView,
      @NonNull MooImage fetchingImage, @NonNull MooText fetchingMessage) {
    this.rootView = rootView;
    this.fetchingImage = fetchingImage;
    this.fetchingMessage = fetchingMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateFetchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateFetchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.list_state_fetching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateFetchingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fetching_image;
      MooImage fetchingImage = rootView.findViewById(id);
      if (fetchingImage == null) {
        break missingId;
      }

      id = R.id.fetching_message;
      MooText fetchingMessage = rootView.findViewById(id);
      if (fetchingMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; otherwise ClassCastException is
      // thrown.
      return new ListStateFetchingBinding((LinearLayout) rootView, fetchingImage, fetchingMessage);
    }
    // For example, with fetching_image present and fetching_message absent, id was last set to
    // R.id.fetching_message, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
