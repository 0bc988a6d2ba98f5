/*
 * Binds the email_list_row layout to typed fields, so callers reach its eleven required child
 * views without repeating lookups. A binding comes either from inflate, which inflates the layout
 * and hands the new root to bind, or from bind called on a view inflated elsewhere. bind looks up
 * each child by id in a fixed order and throws on the first one not found, so a returned binding
 * never holds a null field. The root must be a SwipeRevealLayoutCustom, and rootView and
 * swipeReveal both point to that same root object.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;
import com.melralor.email.templates.list.ui.SwipeRevealLayoutCustom;

public final class EmailListRowBinding implements ViewBinding {
  /**
   * Root of the inflated row. getRoot returns it, and swipeReveal is the same object under a
   * public name.
   */
  @NonNull
  private final SwipeRevealLayoutCustom rootView;

  @NonNull
  public final MooImage attachmentImage;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final CardView deleteBg;

  @NonNull
  public final MooImage deleteImage;

  @NonNull
  public final MooText description;

  @NonNull
  public final MooText emailDateTime;

  @NonNull
  public final MooImage emailStatus;

  @NonNull
  public final MooText emailSubject;

  @NonNull
  public final CardView foreground;

  @NonNull
  public final MooText recipientsName;

  @NonNull
  public final MooShape separator;

  /**
   * Not a child lookup: bind fills it by casting the root view itself, so it equals getRoot().
   */
  @NonNull
  public final SwipeRevealLayoutCustom swipeReveal;

  private EmailListRowBinding(@NonNull SwipeRevealLayoutCustom rootView,
      @NonNull MooImage attachmentImage, @NonNull RelativeLayout background,
      @NonNull CardView deleteBg, @NonNull MooImage deleteImage, @NonNull MooText description,
      @NonNull MooText emailDateTime, @NonNull MooImage emailStatus, @NonNull MooText emailSubject,
      @NonNull CardView foreground, @NonNull MooText recipientsName, @NonNull MooShape separator,
      @NonNull SwipeRevealLayoutCustom swipeReveal) {
    this.rootView = rootView;
    this.attachmentImage = attachmentImage;
    this.background = background;
    this.deleteBg = deleteBg;
    this.deleteImage = deleteImage;
    this.description = description;
    this.emailDateTime = emailDateTime;
    this.emailStatus = emailStatus;
    this.emailSubject = emailSubject;
    this.foreground = foreground;
    this.recipientsName = recipientsName;
    this.separator = separator;
    this.swipeReveal = swipeReveal;
  }

  @Override
  @NonNull
  public SwipeRevealLayoutCustom getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params for the
    // root from parent without adding it; the addView below does the attaching. When
    // attachToParent is true, parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.email_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent id, or ClassCastException if a child or
   * the root is not of its field's view type.
   */
  @NonNull
  public static EmailListRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.attachmentImage;
      MooImage attachmentImage = rootView.findViewById(id);
      if (attachmentImage == null) {
        // Leaves the labeled block and skips the return, with id still holding
        // R.id.attachmentImage for the message below.
        break missingId;
      }

      id = R.id.background;
      RelativeLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.deleteBg;
      CardView deleteBg = rootView.findViewById(id);
      if (deleteBg == null) {
        break missingId;
      }

      id = R.id.deleteImage;
      MooImage deleteImage = rootView.findViewById(id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.description;
      MooText description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.emailDateTime;
      MooText emailDateTime = rootView.findViewById(id);
      if (emailDateTime == null) {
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

      id = R.id.foreground;
      CardView foreground = rootView.findViewById(id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.recipientsName;
      MooText recipientsName = rootView.findViewById(id);
      if (recipientsName == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a SwipeRevealLayoutCustom
      // throws ClassCastException here before any binding is built.
      SwipeRevealLayoutCustom swipeReveal = (SwipeRevealLayoutCustom) rootView;

      return new EmailListRowBinding((SwipeRevealLayoutCustom) rootView, attachmentImage,
          background, deleteBg, deleteImage, description, emailDateTime, emailStatus, emailSubject,
          foreground, recipientsName, separator, swipeReveal);
    }
    // Reached only through a break. getResourceName turns the last id tried into its
    // package:type/entry name, for example the deleteBg id when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
