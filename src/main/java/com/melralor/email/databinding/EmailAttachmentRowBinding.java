/*
 * Gives typed access to the views of one email_attachment_row layout: a ConstraintLayout root
 * holding the attachmentFileName text, a downloadBtn MooImage, an rlAttachFile RelativeLayout and
 * a seperator MooShape. Inflation always ends in bind, which checks the four children in field
 * order and either wraps them with the root or throws NullPointerException for the first one that
 * is absent.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;

public final class EmailAttachmentRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText attachmentFileName;

  /**
   * This MooImage comes from the theme package, not the widget package.
   */
  @NonNull
  public final MooImage downloadBtn;

  @NonNull
  public final RelativeLayout rlAttachFile;

  @NonNull
  public final MooShape seperator;

  private EmailAttachmentRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText attachmentFileName, @NonNull MooImage downloadBtn,
      @NonNull RelativeLayout rlAttachFile, @NonNull MooShape seperator) {
    this.rootView = rootView;
    this.attachmentFileName = attachmentFileName;
    this.downloadBtn = downloadBtn;
    this.rlAttachFile = rlAttachFile;
    this.seperator = seperator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailAttachmentRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the row gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailAttachmentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.email_attachment_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailAttachmentRowBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the shared error path below; reaching the
    // return means all four views were found.
    missingId: {
      id = R.id.attachmentFileName;
      MooText attachmentFileName = rootView.findViewById(id);
      if (attachmentFileName == null) {
        break missingId;
      }

      id = R.id.downloadBtn;
      MooImage downloadBtn = rootView.findViewById(id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.rlAttachFile;
      RelativeLayout rlAttachFile = rootView.findViewById(id);
      if (rlAttachFile == null) {
        break missingId;
      }

      id = R.id.seperator;
      MooShape seperator = rootView.findViewById(id);
      if (seperator == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, otherwise the cast throws ClassCastException.
      return new EmailAttachmentRowBinding((ConstraintLayout) rootView, attachmentFileName,
          downloadBtn, rlAttachFile, seperator);
    }
    // Example: with no view of ID seperator, id equals R.id.seperator here and the message ends
    // with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
