/*
 * Binds the email_no_data layout, whose root is a CardView, to typed fields for its background
 * image, constraint layout, guideline and subtitle. inflate inflates the layout and passes its
 * root to bind, and bind resolves each child by id and throws on the first one it cannot find.
 * noDataContainer is the root itself rather than a looked-up child.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.email.R;

public final class EmailNoDataBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage backgroundImage;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final Guideline guideline;

  /**
   * Same object as rootView and getRoot(); bind sets it by casting the root.
   */
  @NonNull
  public final CardView noDataContainer;

  @NonNull
  public final MooText subtitle;

  private EmailNoDataBinding(@NonNull CardView rootView, @NonNull MooImage backgroundImage,
      @NonNull ConstraintLayout constraint, @NonNull Guideline guideline,
      @NonNull CardView noDataContainer, @NonNull MooText subtitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.constraint = constraint;
    this.guideline = guideline;
    this.noDataContainer = noDataContainer;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.email_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailNoDataBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      MooImage backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // Cast between lookups: a root that is not a CardView throws ClassCastException before
      // subtitle is checked, so a missing subtitle is then never reported.
      CardView noDataContainer = (CardView) rootView;

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      return new EmailNoDataBinding((CardView) rootView, backgroundImage, constraint, guideline,
          noDataContainer, subtitle);
    }
    // id holds the lookup that failed, and getResourceName makes it readable in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
