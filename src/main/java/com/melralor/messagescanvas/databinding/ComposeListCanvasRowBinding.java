/*
 * Holds typed references to one participant row: a check image, an email and a name text, a
 * participant image and a status image. Both inflate overloads load the row layout and pass its
 * root to bind. bind looks up five children by id in a fixed order and throws on the first one it
 * cannot find, naming it. The root ConstraintLayout is exposed both through getRoot and as the
 * public constraint field.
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
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class ComposeListCanvasRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooImage checkImage;

  /**
   * This is the same instance as rootView, filled from a cast of the root inside bind.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooText participantEmail;

  @NonNull
  public final MooImage participantImage;

  @NonNull
  public final MooText participantName;

  @NonNull
  public final MooImage statusColor;

  /**
   * The constructor is private; instances come only from bind, after every view has been found.
   */
  private ComposeListCanvasRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooImage checkImage, @NonNull ConstraintLayout constraint,
      @NonNull MooText participantEmail, @NonNull MooImage participantImage,
      @NonNull MooText participantName, @NonNull MooImage statusColor) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.constraint = constraint;
    this.participantEmail = participantEmail;
    this.participantImage = participantImage;
    this.participantName = participantName;
    this.statusColor = statusColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeListCanvasRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeListCanvasRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent set layout params without adding the row. The addView
    // below attaches it when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.compose_list_canvas_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeListCanvasRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.check_image;
      // findViewById searches the root and all of its descendants, so a matching id anywhere in
      // the row satisfies this check.
      MooImage checkImage = rootView.findViewById(id);
      if (checkImage == null) {
        break missingId;
      }

      // The cast is checked only when it runs, after check_image is found. A root of another type
      // throws ClassCastException instead of the missing-view exception.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.participant_email;
      MooText participantEmail = rootView.findViewById(id);
      if (participantEmail == null) {
        break missingId;
      }

      id = R.id.participant_image;
      MooImage participantImage = rootView.findViewById(id);
      if (participantImage == null) {
        break missingId;
      }

      id = R.id.participant_name;
      MooText participantName = rootView.findViewById(id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.status_color;
      MooImage statusColor = rootView.findViewById(id);
      if (statusColor == null) {
        break missingId;
      }

      return new ComposeListCanvasRowBinding((ConstraintLayout) rootView, checkImage, constraint,
          participantEmail, participantImage, participantName, statusColor);
    }
    // id holds the id of the first failed lookup. For example, if a row has a check image and
    // email but no participant image, the message names participant_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
