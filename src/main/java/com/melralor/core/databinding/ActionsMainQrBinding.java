/*
 * Wraps the inflated actions_main_qr layout so callers reach its flash icon and its root row as
 * typed fields instead of repeated lookups. Either inflate overload inflates the layout and hands
 * the root to bind, which resolves the views once and stores them in final fields.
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

public final class ActionsMainQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage flashIcon;

  @NonNull
  public final LinearLayout flashIconButton;

  private ActionsMainQrBinding(@NonNull LinearLayout rootView, @NonNull MooImage flashIcon,
      @NonNull LinearLayout flashIconButton) {
    this.rootView = rootView;
    this.flashIcon = flashIcon;
    this.flashIconButton = flashIconButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionsMainQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionsMainQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view afterwards lets the parent still supply layout
    // parameters while the method returns the layout root rather than the parent; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.actions_main_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionsMainQrBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.flashIcon;
      MooImage flashIcon = rootView.findViewById(id);
      if (flashIcon == null) {
        break missingId;
      }

      // The button field is the root view itself, so it needs no lookup; a root that is not a
      // LinearLayout fails here with a ClassCastException.
      LinearLayout flashIconButton = (LinearLayout) rootView;

      return new ActionsMainQrBinding((LinearLayout) rootView, flashIcon, flashIconButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
