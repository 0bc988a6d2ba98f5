/*
 * Wraps one tab list item with a CardView root, exposing eight children: sender image and name,
 * subject, description, date-time, attachment image, a status shape and a separator. Either
 * inflate overload ends in bind, which looks each child up by ID and throws on the first one
 * absent, so a returned binding never holds a null view. The object only holds references and
 * shares nothing between items.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasTabListItemBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to CardView; getRoot returns it unchanged.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage attachmentImage;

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

  private MessagescanvasTabListItemBinding(@NonNull CardView rootView,
      @NonNull MooImage attachmentImage, @NonNull MooText description,
      @NonNull MooText messageDateTime, @NonNull MooShape messageStatus,
      @NonNull MooText messageSubject, @NonNull MooText senderName,
      @NonNull MooImage senderUserImage, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.attachmentImage = attachmentImage;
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
  public static MessagescanvasTabListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither a parent nor attachment, so layout params from a parent are not applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasTabListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the parent argument is used only for layout
    // params.
    View root = inflater.inflate(R.layout.messagescanvas_tab_list_item, parent, false);
    // Requires a non-null parent when true; addView on a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight lookups in field order; if only senderName and separator were absent, the first five
   * succeed, id stops at R.id.senderName, and only that name appears in the exception. A root that
   * is not a CardView throws ClassCastException at construction, after all lookups pass.
   */
  @NonNull
  public static MessagescanvasTabListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
    missingId: {
      id = R.id.attachmentImage;
      MooImage attachmentImage = rootView.findViewById(id);
      if (attachmentImage == null) {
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

      return new MessagescanvasTabListItemBinding((CardView) rootView, attachmentImage, description,
          messageDateTime, messageStatus, messageSubject, senderName, senderUserImage, separator);
    }
    // Reached only through a break; getResourceName converts id to its full resource name for the
    // message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
