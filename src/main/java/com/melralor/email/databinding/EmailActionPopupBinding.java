/*
 * Gives typed access to the views of the email_action_popup layout: the ConstraintLayout root, the
 * cancelBtn and sendBtn MooText views, a cancelBtnBorder MooShape and a sendEmail MooText. Both
 * inflate overloads build the view tree and pass its root to bind. bind finds each child by ID in
 * a fixed order and either returns a binding holding all four or throws, naming the first ID it
 * could not find.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class EmailActionPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText cancelBtn;

  @NonNull
  public final MooShape cancelBtnBorder;

  @NonNull
  public final MooText sendBtn;

  @NonNull
  public final MooText sendEmail;

  private EmailActionPopupBinding(@NonNull ConstraintLayout rootView, @NonNull MooText cancelBtn,
      @NonNull MooShape cancelBtnBorder, @NonNull MooText sendBtn, @NonNull MooText sendEmail) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelBtnBorder = cancelBtnBorder;
    this.sendBtn = sendBtn;
    this.sendEmail = sendEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding the view keeps root as the layout's own root; inflating
    // with attachToParent true would return the parent instead, which bind cannot use.
    View root = inflater.inflate(R.layout.email_action_popup, parent, false);
    if (attachToParent) {
      // parent must not be null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailActionPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancelBtn;
      MooText cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancelBtnBorder;
      MooShape cancelBtnBorder = rootView.findViewById(id);
      if (cancelBtnBorder == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      MooText sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.sendEmail;
      MooText sendEmail = rootView.findViewById(id);
      if (sendEmail == null) {
        break missingId;
      }

      return new EmailActionPopupBinding((ConstraintLayout) rootView, cancelBtn, cancelBtnBorder,
          sendBtn, sendEmail);
    }
    // id still holds the lookup that failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
