/*
 * Binds a layout whose root is a CardView to typed public fields. inflate creates the view tree
 * and passes its root to bind. bind resolves sixteen children by ID (one MooImage, eleven MooText,
 * three Guideline, one MooShape) and reuses the root as cardView before calling the private
 * constructor. The constructor runs only after every lookup succeeds, so a binding that exists has
 * no null field; otherwise bind throws a NullPointerException naming the first absent ID.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagesDetailInfoDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage cancelButton;

  /**
   * Same object as rootView. bind takes it from the root, not by lookup, so it has no missing-ID
   * check.
   */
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
   * The three Guideline fields are views like the rest and are found by ID the same way, so
   * removing one from the layout also makes bind throw.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final MooText messageDateTime;

  @NonNull
  public final MooText messageDateTimeLbl;

  @NonNull
  public final Guideline messageGuideline;

  @NonNull
  public final MooText messageSubject;

  @NonNull
  public final MooText recipientsLbl;

  @NonNull
  public final MooText recipientsName;

  @NonNull
  public final MooText senderLbl;

  @NonNull
  public final MooText senderName;

  @NonNull
  public final MooShape separator;

  /**
   * Private so that only bind, after all sixteen lookups succeed, can create an instance; the
   * parameters follow the order of the fields.
   */
  private MessagesDetailInfoDialogBinding(@NonNull CardView rootView,
      @NonNull MooImage cancelButton, @NonNull CardView cardView, @NonNull MooText ccLbl,
      @NonNull MooText ccName, @NonNull MooText ccoLbl, @NonNull MooText ccoName,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull MooText messageDateTime, @NonNull MooText messageDateTimeLbl,
      @NonNull Guideline messageGuideline, @NonNull MooText messageSubject,
      @NonNull MooText recipientsLbl, @NonNull MooText recipientsName, @NonNull MooText senderLbl,
      @NonNull MooText senderName, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cardView = cardView;
    this.ccLbl = ccLbl;
    this.ccName = ccName;
    this.ccoLbl = ccoLbl;
    this.ccoName = ccoName;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.messageDateTime = messageDateTime;
    this.messageDateTimeLbl = messageDateTimeLbl;
    this.messageGuideline = messageGuideline;
    this.messageSubject = messageSubject;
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
  public static MessagesDetailInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesDetailInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the CardView root that bind expects, while a
    // non-null parent still supplies its LayoutParams.
    View root = inflater.inflate(R.layout.messages_detail_info_dialog, parent, false);
    // Requires a non-null parent. The one-argument inflate passes false, so it skips this step.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesDetailInfoDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The lookup order below decides which ID is reported when several are absent. For example, if
    // both ccName and separator are missing, ccName is checked first and is the one named.
    missingId: {
      id = R.id.cancelButton;
      MooImage cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // Cast without a lookup. A root that is not a CardView fails here with ClassCastException,
      // after cancelButton has already been found.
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

      // If the subtree holds duplicate IDs, only one matching view is bound per field.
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

      id = R.id.messageDateTime;
      MooText messageDateTime = rootView.findViewById(id);
      if (messageDateTime == null) {
        break missingId;
      }

      id = R.id.messageDateTimeLbl;
      MooText messageDateTimeLbl = rootView.findViewById(id);
      if (messageDateTimeLbl == null) {
        break missingId;
      }

      id = R.id.messageGuideline;
      Guideline messageGuideline = rootView.findViewById(id);
      if (messageGuideline == null) {
        break missingId;
      }

      id = R.id.messageSubject;
      MooText messageSubject = rootView.findViewById(id);
      if (messageSubject == null) {
        break missingId;
      }

      id = R.id.recipientsLbl;
      MooText recipientsLbl = rootView.findViewById(id);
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

      // The root is passed twice: cast to CardView again for the rootView parameter, and already
      // held as cardView.
      return new MessagesDetailInfoDialogBinding((CardView) rootView, cancelButton, cardView, ccLbl,
          ccName, ccoLbl, ccoName, guidelineEnd, guidelineStart, messageDateTime, messageDateTimeLbl,
          messageGuideline, messageSubject, recipientsLbl, recipientsName, senderLbl, senderName,
          separator);
    }
    // Converts the failing integer ID into its full resource name, such as one ending in
    // id/separator, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
