/*
 * Wraps one widget row with a CardView root, turning its nine children (an inner ConstraintLayout,
 * sender image and name, subject, description, date-time, attachment image, status shape and
 * separator) into final fields. Both inflate overloads produce the root view and pass it to bind,
 * which searches the tree for each child and throws on the first one absent. Its children match
 * MessagescanvasTabListItemBinding's plus the constraint field, yet the two are separate types
 * bound from separate layouts.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasWidgetRowBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the view it is given to CardView, so another root type
   * throws ClassCastException.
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
  public final MooText messageDateTime;

  @NonNull
  public final MooShape messageStatus;

  @NonNull
  public final MooText messageSubject;

  @NonNull
  public final MooText senderName;

  @NonNull
  public final MooImage senderUserImage;

  @NonNull
  public final MooShape separator;

  private MessagescanvasWidgetRowBinding(@NonNull CardView rootView,
      @NonNull MooImage attachmentImage, @NonNull ConstraintLayout constraint,
      @NonNull MooText description, @NonNull MooText messageDateTime,
      @NonNull MooShape messageStatus, @NonNull MooText messageSubject,
      @NonNull MooText senderName, @NonNull MooImage senderUserImage,
      @NonNull MooShape separator) {
    this.rootView = rootView;
    this.attachmentImage = attachmentImage;
    this.constraint = constraint;
    this.description = description;
    this.messageDateTime = messageDateTime;
    this.messageStatus = messageStatus;
    this.messageSubject = messageSubject;
    this.senderName = senderName;
    this.senderUserImage = senderUserImage;
    this.separator = separator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagescanvasWidgetRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout params are not generated from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasWidgetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here; the explicit addView below does the attaching, and the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.messagescanvas_widget_row, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is searched with findViewById in the order shown, and the first null jumps past the
   * constructor call. A row layout lacking messageStatus passes the first four lookups, leaves id
   * at R.id.messageStatus, and the exception reports that name; later children are never searched.
   */
  @NonNull
  public static MessagescanvasWidgetRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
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

      id = R.id.messageDateTime;
      MooText messageDateTime = rootView.findViewById(id);
      if (messageDateTime == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      MooShape messageStatus = rootView.findViewById(id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.messageSubject;
      MooText messageSubject = rootView.findViewById(id);
      if (messageSubject == null) {
        break missingId;
      }

      id = R.id.senderName;
      MooText senderName = rootView.findViewById(id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.senderUserImage;
      MooImage senderUserImage = rootView.findViewById(id);
      if (senderUserImage == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new MessagescanvasWidgetRowBinding((CardView) rootView, attachmentImage, constraint,
          description, messageDateTime, messageStatus, messageSubject, senderName, senderUserImage,
          separator);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
