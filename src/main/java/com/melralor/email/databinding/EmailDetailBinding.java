/*
 * Wraps the email_detail layout so callers get typed references to its views instead of repeated
 * ID lookups. inflate builds the view tree from R.layout.email_detail and hands its root to bind.
 * bind finds each required child by ID and either returns a binding holding all of them or throws,
 * naming the first ID it could not find. The root is a NestedScrollView and every field is final,
 * so a binding stays tied to the one tree it was built from. Callers that already have an inflated
 * tree can call bind directly.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooWebView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class EmailDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the exact NestedScrollView type
   * rather than a plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MooText attachment;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references in the layout, so
   * changing this one field shows or hides all of those views together.
   */
  @NonNull
  public final Group emailActionGroup;

  @NonNull
  public final MooImage emailAttachment;

  @NonNull
  public final MooText emailDateTime;

  @NonNull
  public final MooImage emailForward;

  @NonNull
  public final MooText emailFromRecipient;

  @NonNull
  public final MooText emailRecipient;

  @NonNull
  public final MooImage emailReply;

  @NonNull
  public final MooImage emailReplyAll;

  @NonNull
  public final MooImage emailShowRecipient;

  @NonNull
  public final MooImage emailStatus;

  @NonNull
  public final MooText emailSubject;

  @NonNull
  public final MooText emailType;

  @NonNull
  public final LinearLayout llEmailHeader;

  @NonNull
  public final ProgressBar prDownload;

  @NonNull
  public final RecyclerView rvAttachment;

  @NonNull
  public final MooShape seperator;

  @NonNull
  public final MooWebView webviewDesc;

  /**
   * Private, so instances come only from bind, which has already checked that none of the
   * arguments is null.
   */
  private EmailDetailBinding(@NonNull NestedScrollView rootView, @NonNull MooText attachment,
      @NonNull Group emailActionGroup, @NonNull MooImage emailAttachment,
      @NonNull MooText emailDateTime, @NonNull MooImage emailForward,
      @NonNull MooText emailFromRecipient, @NonNull MooText emailRecipient,
      @NonNull MooImage emailReply, @NonNull MooImage emailReplyAll,
      @NonNull MooImage emailShowRecipient, @NonNull MooImage emailStatus,
      @NonNull MooText emailSubject, @NonNull MooText emailType,
      @NonNull LinearLayout llEmailHeader, @NonNull ProgressBar prDownload,
      @NonNull RecyclerView rvAttachment, @NonNull MooShape seperator,
      @NonNull MooWebView webviewDesc) {
    this.rootView = rootView;
    this.attachment = attachment;
    this.emailActionGroup = emailActionGroup;
    this.emailAttachment = emailAttachment;
    this.emailDateTime = emailDateTime;
    this.emailForward = emailForward;
    this.emailFromRecipient = emailFromRecipient;
    this.emailRecipient = emailRecipient;
    this.emailReply = emailReply;
    this.emailReplyAll = emailReplyAll;
    this.emailShowRecipient = emailShowRecipient;
    this.emailStatus = emailStatus;
    this.emailSubject = emailSubject;
    this.emailType = emailType;
    this.llEmailHeader = llEmailHeader;
    this.prDownload = prDownload;
    this.rvAttachment = rvAttachment;
    this.seperator = seperator;
    this.webviewDesc = webviewDesc;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; passing parent still lets it build layout
    // parameters for the root. Attaching by hand below means bind receives the layout root, not
    // the parent that attachToRoot true would return.
    View root = inflater.inflate(R.layout.email_detail, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, and only getting past every
    // check reaches the return. Lookups run in the order written, so when several views are
    // missing only the first in this order is reported.
    missingId: {
      id = R.id.attachment;
      // findViewById searches the root and its descendants. The result is cast to the declared
      // type, so a view with this ID but another class fails with ClassCastException before the
      // null check.
      MooText attachment = rootView.findViewById(id);
      if (attachment == null) {
        break missingId;
      }

      id = R.id.emailActionGroup;
      Group emailActionGroup = rootView.findViewById(id);
      if (emailActionGroup == null) {
        break missingId;
      }

      id = R.id.emailAttachment;
      MooImage emailAttachment = rootView.findViewById(id);
      if (emailAttachment == null) {
        break missingId;
      }

      id = R.id.emailDateTime;
      MooText emailDateTime = rootView.findViewById(id);
      if (emailDateTime == null) {
        break missingId;
      }

      id = R.id.emailForward;
      MooImage emailForward = rootView.findViewById(id);
      if (emailForward == null) {
        break missingId;
      }

      id = R.id.emailFromRecipient;
      MooText emailFromRecipient = rootView.findViewById(id);
      if (emailFromRecipient == null) {
        break missingId;
      }

      id = R.id.emailRecipient;
      MooText emailRecipient = rootView.findViewById(id);
      if (emailRecipient == null) {
        break missingId;
      }

      id = R.id.emailReply;
      MooImage emailReply = rootView.findViewById(id);
      if (emailReply == null) {
        break missingId;
      }

      id = R.id.emailReplyAll;
      MooImage emailReplyAll = rootView.findViewById(id);
      if (emailReplyAll == null) {
        break missingId;
      }

      id = R.id.emailShowRecipient;
      MooImage emailShowRecipient = rootView.findViewById(id);
      if (emailShowRecipient == null) {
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

      id = R.id.emailType;
      MooText emailType = rootView.findViewById(id);
      if (emailType == null) {
        break missingId;
      }

      id = R.id.llEmailHeader;
      LinearLayout llEmailHeader = rootView.findViewById(id);
      if (llEmailHeader == null) {
        break missingId;
      }

      id = R.id.prDownload;
      ProgressBar prDownload = rootView.findViewById(id);
      if (prDownload == null) {
        break missingId;
      }

      id = R.id.rvAttachment;
      RecyclerView rvAttachment = rootView.findViewById(id);
      if (rvAttachment == null) {
        break missingId;
      }

      id = R.id.seperator;
      MooShape seperator = rootView.findViewById(id);
      if (seperator == null) {
        break missingId;
      }

      id = R.id.webviewDesc;
      MooWebView webviewDesc = rootView.findViewById(id);
      if (webviewDesc == null) {
        break missingId;
      }

      // The root is cast, not looked up; if the inflated root is not a NestedScrollView, this
      // throws ClassCastException instead of the missing-view error.
      return new EmailDetailBinding((NestedScrollView) rootView, attachment, emailActionGroup,
          emailAttachment, emailDateTime, emailForward, emailFromRecipient, emailRecipient,
          emailReply, emailReplyAll, emailShowRecipient, emailStatus, emailSubject, emailType,
          llEmailHeader, prDownload, rvAttachment, seperator, webviewDesc);
    }
    // id still holds the ID of the lookup that failed, and getResourceName turns it into a name of
    // the form package:id/entry; a missing emailForward, for example, is reported with entry
    // emailForward.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
