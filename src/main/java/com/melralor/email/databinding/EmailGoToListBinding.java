/*
 * Wraps the email_go_to_list layout, whose root is a CardView, using the same inflate-then-bind
 * path. inflate builds the tree, and bind finds each child by ID, returning a binding or throwing
 * with the name of the first missing ID.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class EmailGoToListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooImage goToListImage;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final CardView goToMessagesCanvasList;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final MooText lastPageSubtitle;

  @NonNull
  public final MooText lastPageTitle;

  @NonNull
  public final LinearLayout linearLayout2;

  private EmailGoToListBinding(@NonNull CardView rootView, @NonNull ConstraintLayout constraint,
      @NonNull MooImage goToListImage, @NonNull CardView goToMessagesCanvasList,
      @NonNull Guideline guideStart, @NonNull MooText lastPageSubtitle,
      @NonNull MooText lastPageTitle, @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.goToListImage = goToListImage;
    this.goToMessagesCanvasList = goToMessagesCanvasList;
    this.guideStart = guideStart;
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
  public static EmailGoToListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailGoToListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done by hand below so that bind receives the CardView root rather than
    // the parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.email_go_to_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailGoToListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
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

      // No ID lookup or null check here: this view is the root itself, cast to CardView, so the
      // cast throws ClassCastException if the layout root is some other type.
      CardView goToMessagesCanvasList = (CardView) rootView;

      // The resource is named guide_start while the field is guideStart, so a missing guideline is
      // reported under guide_start.
      id = R.id.guide_start;
      Guideline guideStart = rootView.findViewById(id);
      if (guideStart == null) {
        break missingId;
      }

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

      return new EmailGoToListBinding((CardView) rootView, constraint, goToListImage,
          goToMessagesCanvasList, guideStart, lastPageSubtitle, lastPageTitle, linearLayout2);
    }
    // id holds the last ID tried, which is the one not found. Lookups run top to bottom, so a
    // missing constraint is reported ahead of any later missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
