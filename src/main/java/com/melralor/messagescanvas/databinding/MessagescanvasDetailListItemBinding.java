/*
 * Wraps one inflated detail list item by finding thirteen child views by ID under a
 * ConstraintLayout root and keeping them as final fields, so callers reach them without their own
 * lookups. Both inflate overloads end in bind, which either returns a complete binding or throws,
 * so no binding exists with a view missing. The instance only holds references and shares no
 * state, so each inflated item needs its own binding.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasDetailListItemBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; it is the same view object that was passed to
   * bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionButtonLayout;

  @NonNull
  public final RecyclerView attachedFilesRecyclerView;

  @NonNull
  public final MooText attachedFilesTitle;

  @NonNull
  public final Group attachmentGroup;

  @NonNull
  public final MooImage forwardButton;

  @NonNull
  public final MooText messageContent;

  @NonNull
  public final MooText messageDateTime;

  @NonNull
  public final MooText recipientsName;

  @NonNull
  public final MooImage replyAllButton;

  @NonNull
  public final MooImage replyButton;

  @NonNull
  public final MooImage senderImage;

  @NonNull
  public final MooText senderName;

  @NonNull
  public final MooShape separator;

  /**
   * Private so every instance comes from bind, which has already checked each child argument for
   * null.
   */
  private MessagescanvasDetailListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionButtonLayout, @NonNull RecyclerView attachedFilesRecyclerView,
      @NonNull MooText attachedFilesTitle, @NonNull Group attachmentGroup,
      @NonNull MooImage forwardButton, @NonNull MooText messageContent,
      @NonNull MooText messageDateTime, @NonNull MooText recipientsName,
      @NonNull MooImage replyAllButton, @NonNull MooImage replyButton,
      @NonNull MooImage senderImage, @NonNull MooText senderName, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.actionButtonLayout = actionButtonLayout;
    this.attachedFilesRecyclerView = attachedFilesRecyclerView;
    this.attachedFilesTitle = attachedFilesTitle;
    this.attachmentGroup = attachmentGroup;
    this.forwardButton = forwardButton;
    this.messageContent = messageContent;
    this.messageDateTime = messageDateTime;
    this.recipientsName = recipientsName;
    this.replyAllButton = replyAllButton;
    this.replyButton = replyButton;
    this.senderImage = senderImage;
    this.senderName = senderName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent;
   * callers add it themselves if needed.
   */
  @NonNull
  public static MessagescanvasDetailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches separately below; a given parent is still used by
    // LayoutInflater to build layout params for the root.
    View root = inflater.inflate(R.layout.messagescanvas_detail_list_item, parent, false);
    // A true attachToParent requires a non-null parent; a null one throws NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so with attachToParent true the returned binding's root is
    // already in the parent.
    return bind(root);
  }

  /**
   * Looks up each child by ID in a fixed order and stops at the first one not found, so only that
   * one is reported even if several are missing. For example, if the layout lacked senderName, the
   * first eleven lookups succeed, id is left at R.id.senderName, and the exception names that
   * resource. The cast to ConstraintLayout throws ClassCastException if the root is another view
   * type.
   */
  @NonNull
  public static MessagescanvasDetailListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block know which view
      // failed.
      id = R.id.actionButtonLayout;
      LinearLayout actionButtonLayout = rootView.findViewById(id);
      if (actionButtonLayout == null) {
        break missingId;
      }

      id = R.id.attachedFilesRecyclerView;
      RecyclerView attachedFilesRecyclerView = rootView.findViewById(id);
      if (attachedFilesRecyclerView == null) {
        break missingId;
      }

      id = R.id.attachedFilesTitle;
      MooText attachedFilesTitle = rootView.findViewById(id);
      if (attachedFilesTitle == null) {
        break missingId;
      }

      id = R.id.attachmentGroup;
      Group attachmentGroup = rootView.findViewById(id);
      if (attachmentGroup == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      MooImage forwardButton = rootView.findViewById(id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.messageContent;
      MooText messageContent = rootView.findViewById(id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.messageDateTime;
      MooText messageDateTime = rootView.findViewById(id);
      if (messageDateTime == null) {
        break missingId;
      }

      id = R.id.recipientsName;
      MooText recipientsName = rootView.findViewById(id);
      if (recipientsName == null) {
        break missingId;
      }

      id = R.id.replyAllButton;
      MooImage replyAllButton = rootView.findViewById(id);
      if (replyAllButton == null) {
        break missingId;
      }

      id = R.id.replyButton;
      MooImage replyButton = rootView.findViewById(id);
      if (replyButton == null) {
        break missingId;
      }

      id = R.id.senderImage;
      MooImage senderImage = rootView.findViewById(id);
      if (senderImage == null) {
        break missingId;
      }

      id = R.id.senderName;
      MooText senderName = rootView.findViewById(id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new MessagescanvasDetailListItemBinding((ConstraintLayout) rootView, actionButtonLayout,
          attachedFilesRecyclerView, attachedFilesTitle, attachmentGroup, forwardButton,
          messageContent, messageDateTime, recipientsName, replyAllButton, replyButton, senderImage,
          senderName, separator);
    }
    // Reached only through a break; getResourceName turns id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
