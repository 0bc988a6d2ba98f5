/*
 * Caches the views of the message-detail layout (sender, subject, date, content, attachments and
 * the reply, reply-all and forward buttons) so they can be read through final fields. Both inflate
 * methods create the tree from R.layout.fragment_messagescanvas_detail, optionally attach it to a
 * parent, and delegate to bind. bind resolves each of its sixteen child IDs in sequence and either
 * passes them all to the private constructor or throws, naming the first one not found. Nothing is
 * looked up again after construction, and getRoot returns the ConstraintLayout root.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

/**
 * Every view field is final and comes only from bind, which has confirmed each one is non-null.
 */
public final class FragmentMessagescanvasDetailBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so the layout's root element must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionButtonLayout;

  @NonNull
  public final RecyclerView attachedFilesRecyclerView;

  @NonNull
  public final MooText attachedFilesTitle;

  /**
   * A ConstraintLayout Group: its visibility is pushed to all the views it references, letting the
   * attachment area be shown or hidden as one unit.
   */
  @NonNull
  public final Group attachmentGroup;

  @NonNull
  public final MooImage forwardButton;

  /**
   * Guidelines draw nothing; guidelineEnd and guidelineStart only anchor constraints.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final MooText messageContent;

  @NonNull
  public final MooText messageDateTime;

  @NonNull
  public final MooText messageSubject;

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
   * Most parameters share the types MooText or MooImage, so a swapped argument at the call in bind
   * would compile; that call must keep this parameter order.
   */
  private FragmentMessagescanvasDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionButtonLayout,
      @NonNull RecyclerView attachedFilesRecyclerView, @NonNull MooText attachedFilesTitle,
      @NonNull Group attachmentGroup, @NonNull MooImage forwardButton,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull MooText messageContent, @NonNull MooText messageDateTime,
      @NonNull MooText messageSubject, @NonNull MooText recipientsName,
      @NonNull MooImage replyAllButton, @NonNull MooImage replyButton,
      @NonNull MooImage senderImage, @NonNull MooText senderName, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.actionButtonLayout = actionButtonLayout;
    this.attachedFilesRecyclerView = attachedFilesRecyclerView;
    this.attachedFilesTitle = attachedFilesTitle;
    this.attachmentGroup = attachmentGroup;
    this.forwardButton = forwardButton;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.messageContent = messageContent;
    this.messageDateTime = messageDateTime;
    this.messageSubject = messageSubject;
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
   * Passes a null parent, so the root gets no container layout parameters and stays detached until
   * the caller adds it.
   */
  @NonNull
  public static FragmentMessagescanvasDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so its return value is the layout root; attaching
   * is done afterwards with addView. attachToParent set to true therefore requires a non-null
   * parent.
   */
  @NonNull
  public static FragmentMessagescanvasDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_messagescanvas_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the constructor's parameter order. For example, if both replyButton and
   * separator were missing, replyButton would be reported, because it is checked first.
   */
  @NonNull
  public static FragmentMessagescanvasDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each failed check breaks here with id still set to the ID that was not found, so id is
    // assigned before every findViewById call.
    missingId: {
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

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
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

      id = R.id.messageSubject;
      MooText messageSubject = rootView.findViewById(id);
      if (messageSubject == null) {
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

      // Reached only after all sixteen lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new FragmentMessagescanvasDetailBinding((ConstraintLayout) rootView,
          actionButtonLayout, attachedFilesRecyclerView, attachedFilesTitle, attachmentGroup,
          forwardButton, guidelineEnd, guidelineStart, messageContent, messageDateTime,
          messageSubject, recipientsName, replyAllButton, replyButton, senderImage, senderName,
          separator);
    }
    // The resource name, in the package:id/entry form, identifies the missing view in the thrown
    // message; no binding is returned on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
