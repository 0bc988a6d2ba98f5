/*
 * Gives typed access to the 29 child views of the email_compose_detail layout plus its
 * ConstraintLayout root. These are edit texts for from, recipients, cc, cco, subject and message
 * with their titles and borders, the attachment list and button, a web view, a send button and a
 * progress bar. inflate builds the tree detached and passes its root to bind. bind looks up every
 * child by ID in field order and only builds the binding when all of them are present. A missing
 * child ends the lookups at once with a NullPointerException naming it, so no partly filled
 * binding is ever returned.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.implementations.theme.MooWebView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

/**
 * Holds no state beyond these view references; each inflate or bind call creates a new instance
 * over a new or given view tree.
 */
public final class EmailComposeDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.attached_files_btnText, the only ID here that does not match its field name.
   */
  @NonNull
  public final MooText attachedFilesBtnText;

  @NonNull
  public final CardView attachedFilesButton;

  /**
   * The binding only locates this RecyclerView; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView attachedFilesList;

  @NonNull
  public final MooText attachedFilesTitle;

  /**
   * This MooImage is the widget-package type, unlike the theme-package MooImage used by the
   * attachment row binding.
   */
  @NonNull
  public final MooImage attachmentImage;

  /**
   * Two MooText types are in use: ccButton, ccoTitle, recipientsTitle and recipientsValidation are
   * the theme-package class, and the other MooText fields are the imported widget-package class.
   * The same split applies to fromTitleBorder and recipientsTitleBorder among the MooShape fields.
   * Changing a view's class in the layout means changing its type here too.
   */
  @NonNull
  public final com.melralor.core.implementations.theme.MooText ccButton;

  /**
   * A ConstraintLayout Group draws nothing itself; visibility set on it is applied to every view
   * it references in the layout.
   */
  @NonNull
  public final Group ccGroup;

  @NonNull
  public final MooText ccTitle;

  @NonNull
  public final MooShape ccTitleBorder;

  @NonNull
  public final MooEditTextView ccTitleEdittext;

  @NonNull
  public final com.melralor.core.implementations.theme.MooText ccoTitle;

  @NonNull
  public final MooShape ccoTitleBorder;

  @NonNull
  public final MooEditTextView ccoTitleEdittext;

  @NonNull
  public final FloatingActionButton emailSendButton;

  @NonNull
  public final MooText fromTitle;

  @NonNull
  public final com.melralor.core.implementations.theme.MooShape fromTitleBorder;

  @NonNull
  public final MooEditTextView fromTitleEdittext;

  @NonNull
  public final MooEditTextView messageEdittext;

  /**
   * messageValidation and recipientsValidation are declared with different MooText classes despite
   * their parallel names.
   */
  @NonNull
  public final MooText messageValidation;

  /**
   * Required like every other child; bind does not treat the progress bar as optional.
   */
  @NonNull
  public final ProgressBar prSending;

  @NonNull
  public final com.melralor.core.implementations.theme.MooText recipientsTitle;

  @NonNull
  public final com.melralor.core.implementations.theme.MooShape recipientsTitleBorder;

  @NonNull
  public final MooEditTextView recipientsTitleEdittext;

  @NonNull
  public final com.melralor.core.implementations.theme.MooText recipientsValidation;

  /**
   * The NestedScrollView may sit anywhere under the root, since findViewById searches the whole
   * subtree, not only direct children.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MooEditTextView subjectEdittext;

  @NonNull
  public final MooText subjectTitle;

  @NonNull
  public final MooShape subjectTitleBorder;

  /**
   * If the view with this ID is not a MooWebView, the assignment in bind throws ClassCastException
   * rather than the missing-view NullPointerException.
   */
  @NonNull
  public final MooWebView webViewDesc;

  private EmailComposeDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText attachedFilesBtnText, @NonNull CardView attachedFilesButton,
      @NonNull RecyclerView attachedFilesList, @NonNull MooText attachedFilesTitle,
      @NonNull MooImage attachmentImage,
      @NonNull com.melralor.core.implementations.theme.MooText ccButton, @NonNull Group ccGroup,
      @NonNull MooText ccTitle, @NonNull MooShape ccTitleBorder,
      @NonNull MooEditTextView ccTitleEdittext,
      @NonNull com.melralor.core.implementations.theme.MooText ccoTitle,
      @NonNull MooShape ccoTitleBorder, @NonNull MooEditTextView ccoTitleEdittext,
      @NonNull FloatingActionButton emailSendButton, @NonNull MooText fromTitle,
      @NonNull com.melralor.core.implementations.theme.MooShape fromTitleBorder,
      @NonNull MooEditTextView fromTitleEdittext,
      @NonNull MooEditTextView messageEdittext, @NonNull MooText messageValidation,
      @NonNull ProgressBar prSending,
      @NonNull com.melralor.core.implementations.theme.MooText recipientsTitle,
      @NonNull com.melralor.core.implementations.theme.MooShape recipientsTitleBorder,
      @NonNull MooEditTextView recipientsTitleEdittext,
      @NonNull com.melralor.core.implementations.theme.MooText recipientsValidation,
      @NonNull NestedScrollView scrollView,
      @NonNull MooEditTextView subjectEdittext, @NonNull MooText subjectTitle,
      @NonNull MooShape subjectTitleBorder, @NonNull MooWebView webViewDesc) {
    this.rootView = rootView;
    this.attachedFilesBtnText = attachedFilesBtnText;
    this.attachedFilesButton = attachedFilesButton;
    this.attachedFilesList = attachedFilesList;
    this.attachedFilesTitle = attachedFilesTitle;
    this.attachmentImage = attachmentImage;
    this.ccButton = ccButton;
    this.ccGroup = ccGroup;
    this.ccTitle = ccTitle;
    this.ccTitleBorder = ccTitleBorder;
    this.ccTitleEdittext = ccTitleEdittext;
    this.ccoTitle = ccoTitle;
    this.ccoTitleBorder = ccoTitleBorder;
    this.ccoTitleEdittext = ccoTitleEdittext;
    this.emailSendButton = emailSendButton;
    this.fromTitle = fromTitle;
    this.fromTitleBorder = fromTitleBorder;
    this.fromTitleEdittext = fromTitleEdittext;
    this.messageEdittext = messageEdittext;
    this.messageValidation = messageValidation;
    this.prSending = prSending;
    this.recipientsTitle = recipientsTitle;
    this.recipientsTitleBorder = recipientsTitleBorder;
    this.recipientsTitleEdittext = recipientsTitleEdittext;
    this.recipientsValidation = recipientsValidation;
    this.scrollView = scrollView;
    this.subjectEdittext = subjectEdittext;
    this.subjectTitle = subjectTitle;
    this.subjectTitleBorder = subjectTitleBorder;
    this.webViewDesc = webViewDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailComposeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailComposeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here; inflating attached would return the parent,
    // not the layout root that bind needs.
    View root = inflater.inflate(R.layout.email_compose_detail, parent, false);
    if (attachToParent) {
      // Adding after inflation needs a non-null parent; a null parent with attachToParent true
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailComposeDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the error path can still read the last ID tried.
    int id;
    missingId: {
      // Lookups run in field order, and only the first missing ID is reported: if both ccTitle and
      // subjectTitle are absent, the message names ccTitle and subjectTitle is never searched.
      id = R.id.attached_files_btnText;
      MooText attachedFilesBtnText = rootView.findViewById(id);
      if (attachedFilesBtnText == null) {
        break missingId;
      }

      id = R.id.attachedFilesButton;
      CardView attachedFilesButton = rootView.findViewById(id);
      if (attachedFilesButton == null) {
        break missingId;
      }

      id = R.id.attachedFilesList;
      RecyclerView attachedFilesList = rootView.findViewById(id);
      if (attachedFilesList == null) {
        break missingId;
      }

      id = R.id.attachedFilesTitle;
      MooText attachedFilesTitle = rootView.findViewById(id);
      if (attachedFilesTitle == null) {
        break missingId;
      }

      id = R.id.attachmentImage;
      MooImage attachmentImage = rootView.findViewById(id);
      if (attachmentImage == null) {
        break missingId;
      }

      id = R.id.ccButton;
      com.melralor.core.implementations.theme.MooText ccButton = rootView.findViewById(id);
      if (ccButton == null) {
        break missingId;
      }

      id = R.id.ccGroup;
      Group ccGroup = rootView.findViewById(id);
      if (ccGroup == null) {
        break missingId;
      }

      id = R.id.ccTitle;
      MooText ccTitle = rootView.findViewById(id);
      if (ccTitle == null) {
        break missingId;
      }

      id = R.id.ccTitleBorder;
      MooShape ccTitleBorder = rootView.findViewById(id);
      if (ccTitleBorder == null) {
        break missingId;
      }

      id = R.id.ccTitleEdittext;
      MooEditTextView ccTitleEdittext = rootView.findViewById(id);
      if (ccTitleEdittext == null) {
        break missingId;
      }

      id = R.id.ccoTitle;
      com.melralor.core.implementations.theme.MooText ccoTitle = rootView.findViewById(id);
      if (ccoTitle == null) {
        break missingId;
      }

      id = R.id.ccoTitleBorder;
      MooShape ccoTitleBorder = rootView.findViewById(id);
      if (ccoTitleBorder == null) {
        break missingId;
      }

      id = R.id.ccoTitleEdittext;
      MooEditTextView ccoTitleEdittext = rootView.findViewById(id);
      if (ccoTitleEdittext == null) {
        break missingId;
      }

      id = R.id.emailSendButton;
      FloatingActionButton emailSendButton = rootView.findViewById(id);
      if (emailSendButton == null) {
        break missingId;
      }

      id = R.id.fromTitle;
      MooText fromTitle = rootView.findViewById(id);
      if (fromTitle == null) {
        break missingId;
      }

      id = R.id.fromTitleBorder;
      com.melralor.core.implementations.theme.MooShape fromTitleBorder = rootView.findViewById(id);
      if (fromTitleBorder == null) {
        break missingId;
      }

      id = R.id.fromTitleEdittext;
      MooEditTextView fromTitleEdittext = rootView.findViewById(id);
      if (fromTitleEdittext == null) {
        break missingId;
      }

      id = R.id.messageEdittext;
      MooEditTextView messageEdittext = rootView.findViewById(id);
      if (messageEdittext == null) {
        break missingId;
      }

      id = R.id.messageValidation;
      MooText messageValidation = rootView.findViewById(id);
      if (messageValidation == null) {
        break missingId;
      }

      id = R.id.prSending;
      ProgressBar prSending = rootView.findViewById(id);
      if (prSending == null) {
        break missingId;
      }

      id = R.id.recipientsTitle;
      com.melralor.core.implementations.theme.MooText recipientsTitle = rootView.findViewById(id);
      if (recipientsTitle == null) {
        break missingId;
      }

      id = R.id.recipientsTitleBorder;
      com.melralor.core.implementations.theme.MooShape recipientsTitleBorder =
          rootView.findViewById(id);
      if (recipientsTitleBorder == null) {
        break missingId;
      }

      id = R.id.recipientsTitleEdittext;
      MooEditTextView recipientsTitleEdittext = rootView.findViewById(id);
      if (recipientsTitleEdittext == null) {
        break missingId;
      }

      id = R.id.recipientsValidation;
      com.melralor.core.implementations.theme.MooText recipientsValidation =
          rootView.findViewById(id);
      if (recipientsValidation == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subjectEdittext;
      MooEditTextView subjectEdittext = rootView.findViewById(id);
      if (subjectEdittext == null) {
        break missingId;
      }

      id = R.id.subjectTitle;
      MooText subjectTitle = rootView.findViewById(id);
      if (subjectTitle == null) {
        break missingId;
      }

      id = R.id.subjectTitleBorder;
      MooShape subjectTitleBorder = rootView.findViewById(id);
      if (subjectTitleBorder == null) {
        break missingId;
      }

      id = R.id.webViewDesc;
      // webViewDesc is the last check; getting past it means all 29 children were found.
      MooWebView webViewDesc = rootView.findViewById(id);
      if (webViewDesc == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeds, so a wrong root
      // type surfaces as ClassCastException, not as a missing-view error.
      return new EmailComposeDetailBinding((ConstraintLayout) rootView, attachedFilesBtnText,
          attachedFilesButton, attachedFilesList, attachedFilesTitle, attachmentImage, ccButton,
          ccGroup, ccTitle, ccTitleBorder, ccTitleEdittext, ccoTitle, ccoTitleBorder,
          ccoTitleEdittext, emailSendButton, fromTitle, fromTitleBorder, fromTitleEdittext,
          messageEdittext, messageValidation, prSending, recipientsTitle, recipientsTitleBorder,
          recipientsTitleEdittext, recipientsValidation, scrollView, subjectEdittext, subjectTitle,
          subjectTitleBorder, webViewDesc);
    }
    // getResourceName turns the int ID into its full resource name, so a missing webViewDesc is
    // reported by name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException even though the cause is a layout mismatch; callers
    // see it at inflate or bind time, before any field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
