/*
 * Gives typed access to the views of the permission_info_dialog layout, whose root is a CardView
 * holding a title, a description, a continue text and a cancel image inside a clickable container.
 * The inflate overloads create the tree and pass it to bind. bind looks up five children by id,
 * reuses the root as cardView, and throws naming the first id it cannot find. On success every
 * field is set once and never reassigned.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;

/**
 * Only bind creates instances, through the private constructor.
 */
public final class PermissionInfoDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage cancelButton;

  /**
   * A container looked up separately from the cancelButton image inside it; bind requires both.
   */
  @NonNull
  public final LinearLayout cancelButtonClick;

  /**
   * The same object as the root that getRoot returns.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooText continueButton;

  @NonNull
  public final MooText descriptionText;

  @NonNull
  public final MooText titleText;

  private PermissionInfoDialogBinding(@NonNull CardView rootView,
      @NonNull MooImage cancelButton, @NonNull LinearLayout cancelButtonClick,
      @NonNull CardView cardView, @NonNull MooText continueButton,
      @NonNull MooText descriptionText, @NonNull MooText titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelButtonClick = cancelButtonClick;
    this.cardView = cardView;
    this.continueButton = continueButton;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.permission_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionInfoDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel_button;
      MooImage cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_button_Click;
      LinearLayout cancelButtonClick = rootView.findViewById(id);
      if (cancelButtonClick == null) {
        break missingId;
      }

      // The root is reused without a lookup; a root that is not a CardView fails here with
      // ClassCastException.
      CardView cardView = (CardView) rootView;

      id = R.id.continue_button;
      MooText continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      MooText descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title_text;
      MooText titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new PermissionInfoDialogBinding((CardView) rootView, cancelButton, cancelButtonClick,
          cardView, continueButton, descriptionText, titleText);
    }
    // Example: if every view before continue_button is found but that one is not, id is
    // R.id.continue_button and its name is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
