/*
 * Binds a layout whose root is a CardView to typed fields for an inner ConstraintLayout, a
 * LinearLayout, an image and two text views. inflate builds the tree and passes its root to bind.
 * bind looks up five children by ID and reuses the root itself as goToMessagesCanvasList, so that
 * field and getRoot return the same object. Any missing child stops binding with a
 * NullPointerException naming its ID.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class GoToMessagescanvasListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooImage goToListImage;

  /**
   * Same object as rootView. bind sets it from the root rather than by lookup, so it is never null
   * once the binding exists.
   */
  @NonNull
  public final CardView goToMessagesCanvasList;

  @NonNull
  public final MooText lastPageSubtitle;

  @NonNull
  public final MooText lastPageTitle;

  @NonNull
  public final LinearLayout linearLayout2;

  private GoToMessagescanvasListBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout constraint, @NonNull MooImage goToListImage,
      @NonNull CardView goToMessagesCanvasList, @NonNull MooText lastPageSubtitle,
      @NonNull MooText lastPageTitle, @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.goToListImage = goToListImage;
    this.goToMessagesCanvasList = goToMessagesCanvasList;
    this.lastPageSubtitle = lastPageSubtitle;
    this.lastPageTitle = lastPageTitle;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GoToMessagescanvasListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoToMessagescanvasListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the CardView root that bind casts, not the
    // parent.
    View root = inflater.inflate(R.layout.go_to_messagescanvas_list, parent, false);
    // A null parent with attachToParent true fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoToMessagescanvasListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.goToListImage;
      MooImage goToListImage = rootView.findViewById(id);
      if (goToListImage == null) {
        break missingId;
      }

      // No findViewById or null check here: the root itself is used. A root that is not a CardView
      // throws ClassCastException at this point, before lastPageSubtitle and the later IDs are
      // checked.
      CardView goToMessagesCanvasList = (CardView) rootView;

      id = R.id.lastPageSubtitle;
      MooText lastPageSubtitle = rootView.findViewById(id);
      if (lastPageSubtitle == null) {
        break missingId;
      }

      id = R.id.lastPageTitle;
      MooText lastPageTitle = rootView.findViewById(id);
      if (lastPageTitle == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      return new GoToMessagescanvasListBinding((CardView) rootView, constraint, goToListImage,
          goToMessagesCanvasList, lastPageSubtitle, lastPageTitle, linearLayout2);
    }
    // id holds whichever of the five looked-up IDs failed; taking the root in the middle of the
    // sequence never changes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
