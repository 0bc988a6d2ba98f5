/*
 * Wraps one subject row whose root is a CardView, holding its inner ConstraintLayout, separator
 * shape, and code and name texts as final fields. Both inflate overloads call bind, which fails
 * fast with a NullPointerException naming the first absent child, so any binding returned has all
 * four views.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasSubjectsListRowBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to CardView, so a row whose root is another
   * type throws ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape separator;

  @NonNull
  public final MooText subjectCode;

  @NonNull
  public final MooText subjectName;

  private MessagescanvasSubjectsListRowBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout constraint, @NonNull MooShape separator,
      @NonNull MooText subjectCode, @NonNull MooText subjectName) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.separator = separator;
    this.subjectCode = subjectCode;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagescanvasSubjectsListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasSubjectsListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attachment stays under this method's control; a non-null
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.messagescanvas_subjects_list_row, parent, false);
    // This branch needs a non-null parent; a null one throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagescanvasSubjectsListRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
    // Checks run constraint, separator, subject_code, subject_name; a layout missing both code and
    // name reports only subject_code, the earlier one.
    missingId: {
      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subject_code;
      MooText subjectCode = rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      id = R.id.subject_name;
      MooText subjectName = rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      return new MessagescanvasSubjectsListRowBinding((CardView) rootView, constraint, separator,
          subjectCode, subjectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
