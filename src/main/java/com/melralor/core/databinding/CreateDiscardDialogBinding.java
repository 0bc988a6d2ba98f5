/*
 * Binds the create_discard_dialog layout, whose CardView root holds a title, a description, an
 * item label, a separator and two MooText buttons, cancelBtn and continueBtn. The inflate
 * overloads create the layout and pass its root to bind. bind fills in the references in field
 * order and throws a NullPointerException naming the first required id that is absent. cardView is
 * the root itself, so it and getRoot() return one object.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class CreateDiscardDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooText cancelBtn;

  /**
   * Alias of rootView, assigned from the root in bind and never searched for as a child.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooText continueBtn;

  @NonNull
  public final MooText descriptionText;

  @NonNull
  public final MooText itemText;

  @NonNull
  public final MooShape separator1;

  @NonNull
  public final MooText title;

  private CreateDiscardDialogBinding(@NonNull CardView rootView, @NonNull MooText cancelBtn,
      @NonNull CardView cardView, @NonNull MooText continueBtn,
      @NonNull MooText descriptionText, @NonNull MooText itemText,
      @NonNull MooShape separator1, @NonNull MooText title) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cardView = cardView;
    this.continueBtn = continueBtn;
    this.descriptionText = descriptionText;
    this.itemText = itemText;
    this.separator1 = separator1;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateDiscardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateDiscardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the CardView root, which bind casts. Attaching
    // through the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.create_discard_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateDiscardDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    // The lookups run in a fixed order, and the first null one decides the reported id. For
    // example, if both description_text and title are missing, the message names description_text.
    missingId: {
      id = R.id.cancel_btn;
      MooText cancelBtn = (MooText) rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      // Placed between two lookups, but since it does not set id, a failure at continue_btn still
      // reports continue_btn, not cancel_btn.
      CardView cardView = (CardView) rootView;

      id = R.id.continue_btn;
      MooText continueBtn = (MooText) rootView.findViewById(id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.description_text;
      MooText descriptionText = (MooText) rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.item_text;
      MooText itemText = (MooText) rootView.findViewById(id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.separator1;
      MooShape separator1 = (MooShape) rootView.findViewById(id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = (MooText) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CreateDiscardDialogBinding((CardView) rootView, cancelBtn, cardView, continueBtn,
          descriptionText, itemText, separator1, title);
    }
    // The message joins the fixed prefix with the package:type/entry resource name of the last id
    // assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
