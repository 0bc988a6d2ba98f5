/*
 * Binds the more_detail_dialog_row layout, a ConstraintLayout root with a key text, a separator
 * shape and a value text. inflate builds the view and passes it to bind. bind looks the children
 * up in the order key, separator, value and throws NullPointerException naming the first one not
 * found.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class MoreDetailDialogRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText key;

  @NonNull
  public final MooShape separator;

  @NonNull
  public final MooText value;

  private MoreDetailDialogRowBinding(@NonNull ConstraintLayout rootView, @NonNull MooText key,
      @NonNull MooShape separator, @NonNull MooText value) {
    this.rootView = rootView;
    this.key = key;
    this.separator = separator;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreDetailDialogRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreDetailDialogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.more_detail_dialog_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreDetailDialogRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.key;
      MooText key = rootView.findViewById(id);
      if (key == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.value;
      MooText value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise ClassCastException is thrown after all
      // three lookups pass.
      return new MoreDetailDialogRowBinding((ConstraintLayout) rootView, key, separator, value);
    }
    // For example, a row layout lacking separator reports separator even if value is also missing,
    // because key succeeded and separator was the next id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
