/*
 * Binds the core_ui_alert_popup layout, a ConstraintLayout root holding two MooText children,
 * continueBtn and itemText. The inflate overloads create the layout and pass its root to bind.
 * bind looks up continue_btn first and then item_text, and throws a NullPointerException naming
 * the first id it does not find. Both fields are set once in the private constructor.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooText;

public final class CoreUiAlertPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText continueBtn;

  @NonNull
  public final MooText itemText;

  private CoreUiAlertPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText continueBtn, @NonNull MooText itemText) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreUiAlertPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreUiAlertPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself. The parent only
    // supplies LayoutParams, and attachment happens in the next step if requested.
    View root = inflater.inflate(R.layout.core_ui_alert_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreUiAlertPopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.continue_btn;
      MooText continueBtn = (MooText) rootView.findViewById(id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.item_text;
      MooText itemText = (MooText) rootView.findViewById(id);
      if (itemText == null) {
        break missingId;
      }

      // The root is cast without a lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here after both children have been found.
      return new CoreUiAlertPopupBinding((ConstraintLayout) rootView, continueBtn, itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
