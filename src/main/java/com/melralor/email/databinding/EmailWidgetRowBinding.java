/*
 * Binds the email_widget_row layout, a CardView root, to typed fields for its attachment and
 * status images, text views, constraint layout and separator. inflate creates the layout and sends
 * its root through bind. bind looks up the eight children by id in a fixed order and stops at the
 * first one absent, with a NullPointerException naming it. EmailListRowBinding also looks up the
 * attachmentImage, description, emailDateTime, emailStatus, emailSubject, recipientsName and
 * separator ids, but this row has no swipe, foreground or delete views.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class EmailWidgetRowBinding implements ViewBinding {
  /**
   * The CardView root. getRoot returns it, and bind obtains it by cast rather than by lookup.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage attachmentImage;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooText description;

  @NonNull
  public final MooText emailDateTime;

  @NonNull
  public final MooImage emailStatus;

  @NonNull
  public final MooText emailSubject;

  @NonNull
  public final MooText recipientsName;

  @NonNull
  public final MooShape separator;

  private EmailWidgetRowBinding(@NonNull CardView rootView, @NonNull MooImage attachmentImage,
      @NonNull ConstraintLayout constraint, @NonNull MooText description,
      @NonNull MooText emailDateTime, @NonNull MooImage emailStatus, @NonNull MooText emailSubject,
      @NonNull MooText recipientsName, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.attachmentImage = attachmentImage;
    this.constraint = constraint;
    this.description = description;
    this.emailDateTime = emailDateTime;
    this.emailStatus = emailStatus;
    this.emailSubject = emailSubject;
    this.recipientsName = recipientsName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailWidgetRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailWidgetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView does the attaching, not the inflater, which only uses parent for layout params.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.email_widget_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailWidgetRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break jumps past the return to the throw below, leaving id at the lookup that failed.
    missingId: {
      id = R.id.attachmentImage;
      MooImage attachmentImage = rootView.findViewById(id);
      if (attachmentImage == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.description;
      MooText description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.emailDateTime;
      MooText emailDateTime = rootView.findViewById(id);
      if (emailDateTime == null) {
        break missingId;
      }

      id = R.id.emailStatus;
      MooImage emailStatus = rootView.findViewById(id);
      if (emailStatus == null) {
        break missingId;
      }

      id = R.id.emailSubject;
      MooText emailSubject = rootView.findViewById(id);
      if (emailSubject == null) {
        break missingId;
      }

      id = R.id.recipientsName;
      MooText recipientsName = rootView.findViewById(id);
      if (recipientsName == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a CardView. By this point every
      // child has been found.
      return new EmailWidgetRowBinding((CardView) rootView, attachmentImage, constraint,
          description, emailDateTime, emailStatus, emailSubject, recipientsName, separator);
    }
    // Turns the failed id into its resource name, for example the separator id when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
