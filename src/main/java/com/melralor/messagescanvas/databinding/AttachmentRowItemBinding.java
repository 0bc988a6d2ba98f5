/*
 * Holds typed references to the title, icon and separator views of an inflated attachment row.
 * Either inflate overload loads the row layout and passes its root to bind. bind finds the views
 * in a fixed order and throws on the first id it cannot resolve. The root ConstraintLayout is
 * stored twice: once as the private root and once as the public constraint field.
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

public final class AttachmentRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText attachedFilesTitle;

  @NonNull
  public final MooImage attachmentIcon;

  /**
   * This is the same instance as rootView; bind fills both from a cast of the root, not from a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape separator;

  private AttachmentRowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText attachedFilesTitle, @NonNull MooImage attachmentIcon,
      @NonNull ConstraintLayout constraint, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.attachedFilesTitle = attachedFilesTitle;
    this.attachmentIcon = attachmentIcon;
    this.constraint = constraint;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the parent to supplying layout params only. The addView below
    // attaches the row and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.attachment_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentRowItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.attached_files_title;
      MooText attachedFilesTitle = rootView.findViewById(id);
      if (attachedFilesTitle == null) {
        break missingId;
      }

      id = R.id.attachment_icon;
      MooImage attachmentIcon = rootView.findViewById(id);
      if (attachmentIcon == null) {
        break missingId;
      }

      // No id lookup is done for this field, so no id is set for it. The next failure can only
      // report separator's id, set on the following line.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new AttachmentRowItemBinding((ConstraintLayout) rootView, attachedFilesTitle,
          attachmentIcon, constraint, separator);
    }
    // getResourceName yields the full resource name, so a layout missing the separator view
    // produces a message ending in ":id/separator".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
