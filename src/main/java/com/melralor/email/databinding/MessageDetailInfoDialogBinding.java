/*
 * Binds the message_detail_info_dialog layout, a CardView root, to typed fields. These cover a
 * cancel image, sender, recipient, cc and cco labels and names, the subject, the date-time, three
 * guidelines and a separator. inflate inflates the layout and passes its root to bind, which looks
 * up sixteen children by id and throws on the first one absent. The text fields use two different
 * MooText classes, one from the widget package and one from the theme package, and each lookup
 * casts to the type of its field. cardView is not a child but the root itself, cast once before
 * the remaining lookups.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class MessageDetailInfoDialogBinding implements ViewBinding {
  /**
   * The dialog's CardView root, returned by getRoot. The public cardView field refers to the same
   * object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage cancelButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooText ccLbl;

  @NonNull
  public final MooText ccName;

  @NonNull
  public final MooText ccoLbl;

  @NonNull
  public final MooText ccoName;

  /**
   * Typed as the theme-package MooText, unlike emailSubject and most other text fields, which use
   * the imported widget-package class.
   */
  @NonNull
  public final com.melralor.core.implementations.theme.MooText emailDateTime;

  @NonNull
  public final com.melralor.core.implementations.theme.MooText emailDateTimeLbl;

  @NonNull
  public final MooText emailSubject;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline messageGuideline;

  /**
   * Also a theme-package MooText, while the matching recipientsName uses the widget-package class.
   * A layout view not of this class fails the lookup cast.
   */
  @NonNull
  public final com.melralor.core.implementations.theme.MooText recipientsLbl;

  @NonNull
  public final MooText recipientsName;

  @NonNull
  public final MooText senderLbl;

  @NonNull
  public final MooText senderName;

  @NonNull
  public final MooShape separator;

  private MessageDetailInfoDialogBinding(@NonNull CardView rootView,
      @NonNull MooImage cancelButton, @NonNull CardView cardView, @NonNull MooText ccLbl,
      @NonNull MooText ccName, @NonNull MooText ccoLbl, @NonNull MooText ccoName,
      @NonNull com.melralor.core.implementations.theme.MooText emailDateTime,
      @NonNull com.melralor.core.implementations.theme.MooText emailDateTimeLbl,
      @NonNull MooText emailSubject, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull Guideline messageGuideline,
      @NonNull com.melralor.core.implementations.theme.MooText recipientsLbl,
      @NonNull MooText recipientsName, @NonNull MooText senderLbl,
      @NonNull MooText senderName, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cardView = cardView;
    this.ccLbl = ccLbl;
    this.ccName = ccName;
    this.ccoLbl = ccoLbl;
    this.ccoName = ccoName;
    this.emailDateTime = emailDateTime;
    this.emailDateTimeLbl = emailDateTimeLbl;
    this.emailSubject = emailSubject;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.messageGuideline = messageGuideline;
    this.recipientsLbl = recipientsLbl;
    this.recipientsName = recipientsName;
    this.senderLbl = senderLbl;
    this.senderName = senderName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDetailInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDetailInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, since parent only supplies layout params. addView below
    // attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.message_detail_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only when all sixteen lookups succeed. Otherwise it throws NullPointerException naming
   * the first absent id, or ClassCastException when a view or the root is not of its field's type.
   */
  @NonNull
  public static MessageDetailInfoDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cancelButton;
      MooImage cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // Cast right after the first lookup, so a root that is not a CardView throws
      // ClassCastException before ccLbl or any later child is checked.
      CardView cardView = (CardView) rootView;

      id = R.id.ccLbl;
      MooText ccLbl = rootView.findViewById(id);
      if (ccLbl == null) {
        break missingId;
      }

      id = R.id.ccName;
      MooText ccName = rootView.findViewById(id);
      if (ccName == null) {
        break missingId;
      }

      id = R.id.ccoLbl;
      MooText ccoLbl = rootView.findViewById(id);
      if (ccoLbl == null) {
        break missingId;
      }

      id = R.id.ccoName;
      MooText ccoName = rootView.findViewById(id);
      if (ccoName == null) {
        break missingId;
      }

      id = R.id.emailDateTime;
      // The assignment casts the found view to the theme-package MooText. If the view under this
      // id is not an instance of that class, the result is ClassCastException, not the missing-id
      // message.
      com.melralor.core.implementations.theme.MooText emailDateTime = rootView.findViewById(id);
      if (emailDateTime == null) {
        break missingId;
      }

      id = R.id.emailDateTimeLbl;
      com.melralor.core.implementations.theme.MooText emailDateTimeLbl = rootView.findViewById(id);
      if (emailDateTimeLbl == null) {
        break missingId;
      }

      id = R.id.emailSubject;
      MooText emailSubject = rootView.findViewById(id);
      if (emailSubject == null) {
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

      id = R.id.messageGuideline;
      Guideline messageGuideline = rootView.findViewById(id);
      if (messageGuideline == null) {
        break missingId;
      }

      id = R.id.recipientsLbl;
      com.melralor.core.implementations.theme.MooText recipientsLbl = rootView.findViewById(id);
      if (recipientsLbl == null) {
        break missingId;
      }

      id = R.id.recipientsName;
      MooText recipientsName = rootView.findViewById(id);
      if (recipientsName == null) {
        break missingId;
      }

      id = R.id.senderLbl;
      MooText senderLbl = rootView.findViewById(id);
      if (senderLbl == null) {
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

      // The root is passed twice, as rootView and as cardView, so both fields hold one object.
      return new MessageDetailInfoDialogBinding((CardView) rootView, cancelButton, cardView, ccLbl,
          ccName, ccoLbl, ccoName, emailDateTime, emailDateTimeLbl, emailSubject, guidelineEnd,
          guidelineStart, messageGuideline, recipientsLbl, recipientsName, senderLbl, senderName,
          separator);
    }
    // id is the last lookup tried. For example, an absent ccoName leaves id at R.id.ccoName, and
    // the message shows its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
