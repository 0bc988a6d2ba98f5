/*
 * Holds direct references to the views of the compose-detail layout, so callers can reach each
 * view without repeating lookups. The two inflate methods build the view tree from
 * R.layout.fragment_canvasmessages_compose_detail and pass it to bind; a caller can also call bind
 * on a tree that is already inflated. bind looks up every required child ID in a fixed order. It
 * then either passes all the views it found to the private constructor or throws on the first one
 * that is absent. After that, the instance does no lookups or state changes; it only exposes its
 * final fields and getRoot.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.MoreDetailLayout;
import com.melralor.core.ui.components.genericPopup.GenericPopup;
import com.melralor.core.ui.components.subject.SubjectPickerLayout;
import com.melralor.messagescanvas.R;

/**
 * Instances are immutable: every view reference is final and set once. The constructor is private,
 * so bind is the only path that creates an instance, and every field it fills has already passed a
 * null check there.
 */
public final class FragmentCanvasmessagesComposeDetailBinding implements ViewBinding {
  /**
   * The root of the inflated tree, exposed through getRoot. bind fills it by casting the view it
   * receives to FrameLayout, so the layout's root element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MooText attachedFilesBtnText;

  @NonNull
  public final CardView attachedFilesButton;

  @NonNull
  public final MooImage attachedFilesImage;

  @NonNull
  public final RecyclerView attachedFilesRecyclerView;

  @NonNull
  public final MooText attachedFilesTitle;

  /**
   * A ConstraintLayout Group draws nothing itself; its visibility is applied to every view it
   * references, so changing this one field shows or hides that whole set together.
   */
  @NonNull
  public final Group attachementGroup;

  @NonNull
  public final MooText ccButton;

  /**
   * Works like attachementGroup: visibility set here propagates to all views referenced by this
   * Group in the layout.
   */
  @NonNull
  public final Group ccGroup;

  @NonNull
  public final MooText ccTitle;

  @NonNull
  public final MooShape ccTitleBorder;

  @NonNull
  public final MooText ccTitleEdittext;

  @NonNull
  public final MooText ccoTitle;

  @NonNull
  public final MooShape ccoTitleBorder;

  @NonNull
  public final MooText ccoTitleEdittext;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final GenericPopup genericPopupLayout;

  /**
   * Guidelines are invisible constraint anchors, so this field and guidelineStart are positioning
   * helpers rather than visible content.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final MooEditTextView messageEdittext;

  @NonNull
  public final MooText messageValidation;

  @NonNull
  public final MoreDetailLayout more;

  @NonNull
  public final MooText recipientsTitle;

  @NonNull
  public final MooShape recipientsTitleBorder;

  @NonNull
  public final MooText recipientsTitleEdittext;

  @NonNull
  public final MooText recipientsValidation;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FloatingActionButton sendMessages;

  @NonNull
  public final MooEditTextView subjectEdittext;

  @NonNull
  public final SubjectPickerLayout subjectPickerGradeLayout;

  @NonNull
  public final MooShape subjectTitleBorder;

  /**
   * Stores each reference exactly as received. Many parameters share a type (MooText, MooShape,
   * Group), so swapping two arguments at the call in bind would still compile; the argument order
   * there must follow this parameter list.
   */
  private FragmentCanvasmessagesComposeDetailBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MooText attachedFilesBtnText,
      @NonNull CardView attachedFilesButton, @NonNull MooImage attachedFilesImage,
      @NonNull RecyclerView attachedFilesRecyclerView, @NonNull MooText attachedFilesTitle,
      @NonNull Group attachementGroup, @NonNull MooText ccButton, @NonNull Group ccGroup,
      @NonNull MooText ccTitle, @NonNull MooShape ccTitleBorder, @NonNull MooText ccTitleEdittext,
      @NonNull MooText ccoTitle, @NonNull MooShape ccoTitleBorder,
      @NonNull MooText ccoTitleEdittext, @NonNull CoordinatorLayout coordinator,
      @NonNull GenericPopup genericPopupLayout, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull MooEditTextView messageEdittext,
      @NonNull MooText messageValidation, @NonNull MoreDetailLayout more,
      @NonNull MooText recipientsTitle, @NonNull MooShape recipientsTitleBorder,
      @NonNull MooText recipientsTitleEdittext, @NonNull MooText recipientsValidation,
      @NonNull NestedScrollView scrollView, @NonNull FloatingActionButton sendMessages,
      @NonNull MooEditTextView subjectEdittext,
      @NonNull SubjectPickerLayout subjectPickerGradeLayout, @NonNull MooShape subjectTitleBorder) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.attachedFilesBtnText = attachedFilesBtnText;
    this.attachedFilesButton = attachedFilesButton;
    this.attachedFilesImage = attachedFilesImage;
    this.attachedFilesRecyclerView = attachedFilesRecyclerView;
    this.attachedFilesTitle = attachedFilesTitle;
    this.attachementGroup = attachementGroup;
    this.ccButton = ccButton;
    this.ccGroup = ccGroup;
    this.ccTitle = ccTitle;
    this.ccTitleBorder = ccTitleBorder;
    this.ccTitleEdittext = ccTitleEdittext;
    this.ccoTitle = ccoTitle;
    this.ccoTitleBorder = ccoTitleBorder;
    this.ccoTitleEdittext = ccoTitleEdittext;
    this.coordinator = coordinator;
    this.genericPopupLayout = genericPopupLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.messageEdittext = messageEdittext;
    this.messageValidation = messageValidation;
    this.more = more;
    this.recipientsTitle = recipientsTitle;
    this.recipientsTitleBorder = recipientsTitleBorder;
    this.recipientsTitleEdittext = recipientsTitleEdittext;
    this.recipientsValidation = recipientsValidation;
    this.scrollView = scrollView;
    this.sendMessages = sendMessages;
    this.subjectEdittext = subjectEdittext;
    this.subjectPickerGradeLayout = subjectPickerGradeLayout;
    this.subjectTitleBorder = subjectTitleBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must place getRoot() into a hierarchy itself.
   */
  @NonNull
  public static FragmentCanvasmessagesComposeDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets layout parameters that suit that container, but
   * always passes false to the inflater and attaches by hand. This keeps the inflater's return
   * value pointing at the layout's own root rather than at parent. If attachToParent is true,
   * parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentCanvasmessagesComposeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_canvasmessages_compose_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach, so if a required view is missing the exception is
    // thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * For example, if cc_button and more were both absent, the exception would name cc_button,
   * because cc_button is checked earlier in the sequence below. The exception propagates out of
   * both inflate methods as well.
   */
  @NonNull
  public static FragmentCanvasmessagesComposeDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A labeled block used as a forward jump: every failed lookup breaks out to the error path
    // after the block. id still holds the ID that failed at that point, so id must be assigned
    // before each findViewById call.
    missingId: {
      id = R.id.appBarLayout;
      // View.findViewById also matches rootView itself, not just its descendants, so a required ID
      // placed on the root element would still be found.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.attached_files_btnText;
      // findViewById is generic in its return type, so this assignment to MooText needs no cast.
      // If a view with this ID had an incompatible class, the assignment would fail at runtime
      // with ClassCastException.
      MooText attachedFilesBtnText = rootView.findViewById(id);
      if (attachedFilesBtnText == null) {
        break missingId;
      }

      id = R.id.attached_files_button;
      CardView attachedFilesButton = rootView.findViewById(id);
      if (attachedFilesButton == null) {
        break missingId;
      }

      id = R.id.attached_files_image;
      MooImage attachedFilesImage = rootView.findViewById(id);
      if (attachedFilesImage == null) {
        break missingId;
      }

      id = R.id.attached_files_recyclerView;
      RecyclerView attachedFilesRecyclerView = rootView.findViewById(id);
      if (attachedFilesRecyclerView == null) {
        break missingId;
      }

      id = R.id.attached_files_title;
      MooText attachedFilesTitle = rootView.findViewById(id);
      if (attachedFilesTitle == null) {
        break missingId;
      }

      id = R.id.attachementGroup;
      Group attachementGroup = rootView.findViewById(id);
      if (attachementGroup == null) {
        break missingId;
      }

      id = R.id.cc_button;
      MooText ccButton = rootView.findViewById(id);
      if (ccButton == null) {
        break missingId;
      }

      id = R.id.cc_group;
      Group ccGroup = rootView.findViewById(id);
      if (ccGroup == null) {
        break missingId;
      }

      id = R.id.cc_title;
      MooText ccTitle = rootView.findViewById(id);
      if (ccTitle == null) {
        break missingId;
      }

      id = R.id.cc_title_border;
      MooShape ccTitleBorder = rootView.findViewById(id);
      if (ccTitleBorder == null) {
        break missingId;
      }

      id = R.id.cc_title_edittext;
      MooText ccTitleEdittext = rootView.findViewById(id);
      if (ccTitleEdittext == null) {
        break missingId;
      }

      id = R.id.cco_title;
      MooText ccoTitle = rootView.findViewById(id);
      if (ccoTitle == null) {
        break missingId;
      }

      id = R.id.cco_title_border;
      MooShape ccoTitleBorder = rootView.findViewById(id);
      if (ccoTitleBorder == null) {
        break missingId;
      }

      id = R.id.cco_title_edittext;
      MooText ccoTitleEdittext = rootView.findViewById(id);
      if (ccoTitleEdittext == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.generic_popup_layout;
      GenericPopup genericPopupLayout = rootView.findViewById(id);
      if (genericPopupLayout == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.message_edittext;
      MooEditTextView messageEdittext = rootView.findViewById(id);
      if (messageEdittext == null) {
        break missingId;
      }

      id = R.id.messageValidation;
      MooText messageValidation = rootView.findViewById(id);
      if (messageValidation == null) {
        break missingId;
      }

      id = R.id.more;
      MoreDetailLayout more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = R.id.recipients_title;
      MooText recipientsTitle = rootView.findViewById(id);
      if (recipientsTitle == null) {
        break missingId;
      }

      id = R.id.recipients_title_border;
      MooShape recipientsTitleBorder = rootView.findViewById(id);
      if (recipientsTitleBorder == null) {
        break missingId;
      }

      id = R.id.recipients_title_edittext;
      MooText recipientsTitleEdittext = rootView.findViewById(id);
      if (recipientsTitleEdittext == null) {
        break missingId;
      }

      id = R.id.recipientsValidation;
      MooText recipientsValidation = rootView.findViewById(id);
      if (recipientsValidation == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.send_messages;
      FloatingActionButton sendMessages = rootView.findViewById(id);
      if (sendMessages == null) {
        break missingId;
      }

      id = R.id.subject_edittext;
      MooEditTextView subjectEdittext = rootView.findViewById(id);
      if (subjectEdittext == null) {
        break missingId;
      }

      id = R.id.subject_picker_grade_layout;
      SubjectPickerLayout subjectPickerGradeLayout = rootView.findViewById(id);
      if (subjectPickerGradeLayout == null) {
        break missingId;
      }

      id = R.id.subject_title_border;
      // The last required view. A new view field needs its own lookup block here, a constructor
      // parameter and a matching argument below, kept in the same relative order.
      MooShape subjectTitleBorder = rootView.findViewById(id);
      if (subjectTitleBorder == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast throws ClassCastException
      // if the root is not a FrameLayout, even when all children were found.
      return new FragmentCanvasmessagesComposeDetailBinding((FrameLayout) rootView, appBarLayout,
          attachedFilesBtnText, attachedFilesButton, attachedFilesImage, attachedFilesRecyclerView,
          attachedFilesTitle, attachementGroup, ccButton, ccGroup, ccTitle, ccTitleBorder,
          ccTitleEdittext, ccoTitle, ccoTitleBorder, ccoTitleEdittext, coordinator,
          genericPopupLayout, guidelineEnd, guidelineStart, messageEdittext, messageValidation,
          more, recipientsTitle, recipientsTitleBorder, recipientsTitleEdittext,
          recipientsValidation, scrollView, sendMessages, subjectEdittext,
          subjectPickerGradeLayout, subjectTitleBorder);
    }
    // Converts the numeric ID into its full resource name, in the package:id/entry form (for
    // example ending in id/cc_button). This makes the message readable where a bare integer would
    // not be.
    String missingId = rootView.getResources().getResourceName(id);
    // On this path no binding is returned; the failure reaches the caller as a
    // NullPointerException whose message carries the resolved name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
