/*
 * Binds a layout rooted in a ConstraintLayout to an icon image, a title text and a separator
 * shape. inflate creates the view and passes it to bind. bind finds the three children by ID and
 * only then builds the binding through the private constructor, so each field of a returned
 * binding is set. If a child is missing, bind throws a NullPointerException with that ID's
 * resource name.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasDetailAttachmentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooImage attachmentIcon;

  @NonNull
  public final MooText attachmentTitle;

  @NonNull
  public final MooShape separator;

  private MessagescanvasDetailAttachmentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooImage attachmentIcon, @NonNull MooText attachmentTitle,
      @NonNull MooShape separator) {
    this.rootView = rootView;
    this.attachmentIcon = attachmentIcon;
    this.attachmentTitle = attachmentTitle;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagescanvasDetailAttachmentItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Creates the view with no parent, so the root has no container LayoutParams and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasDetailAttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the return value is the root that bind casts to
    // ConstraintLayout, not the parent.
    View root = inflater.inflate(R.layout.messagescanvas_detail_attachment_item, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagescanvasDetailAttachmentItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // If attachmentIcon and attachmentTitle exist but separator does not, id ends as
    // R.id.separator and that ID is reported.
    missingId: {
      id = R.id.attachmentIcon;
      MooImage attachmentIcon = rootView.findViewById(id);
      if (attachmentIcon == null) {
        break missingId;
      }

      id = R.id.attachmentTitle;
      MooText attachmentTitle = rootView.findViewById(id);
      if (attachmentTitle == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new MessagescanvasDetailAttachmentItemBinding((ConstraintLayout) rootView,
          attachmentIcon, attachmentTitle, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
