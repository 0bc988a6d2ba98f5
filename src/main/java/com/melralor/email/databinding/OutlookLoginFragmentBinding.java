/*
 * Holds typed references to the three text views of an inflated login layout, so callers can use
 * them without their own lookups. Both inflate overloads load the layout and pass its root to
 * bind. bind looks up each view by id and stops at the first one that is absent, throwing an
 * exception that names it. If all are found, it builds an immutable holder whose root is the
 * layout's ConstraintLayout.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.email.R;

public final class OutlookLoginFragmentBinding implements ViewBinding {
  /**
   * getRoot hands out this same instance, the top of the inflated tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView loginStatus;

  @NonNull
  public final TextView logoutButton;

  private OutlookLoginFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView loginButton, @NonNull TextView loginStatus,
      @NonNull TextView logoutButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.loginStatus = loginStatus;
    this.logoutButton = logoutButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlookLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutlookLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false even when attaching is requested, so the parent only supplies layout
    // params here. The explicit addView below does the attaching and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.outlook_login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlookLoginFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.loginButton;
      TextView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginStatus;
      TextView loginStatus = rootView.findViewById(id);
      if (loginStatus == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      TextView logoutButton = rootView.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, and it throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new OutlookLoginFragmentBinding((ConstraintLayout) rootView, loginButton, loginStatus,
          logoutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
