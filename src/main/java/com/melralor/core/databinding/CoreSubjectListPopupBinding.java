/*
 * Exposes the views of the core_subject_list_popup layout: a cancel button, a title label, a
 * ListStateLayout and a RecyclerView for the subjects, under a ConstraintLayout root. Both inflate
 * overloads end in bind, which looks each child up by ID in a fixed order; the first lookup that
 * comes back null stops binding and raises a NullPointerException with that ID's resource name. A
 * returned instance therefore holds a non-null reference in every field.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooButton;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.ListStateLayout;

public final class CoreSubjectListPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooButton cancel;

  @NonNull
  public final MooText changeSubjectTitle;

  @NonNull
  public final ListStateLayout listState;

  @NonNull
  public final RecyclerView subjectsRecyclerview;

  private CoreSubjectListPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooButton cancel, @NonNull MooText changeSubjectTitle,
      @NonNull ListStateLayout listState, @NonNull RecyclerView subjectsRecyclerview) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.changeSubjectTitle = changeSubjectTitle;
    this.listState = listState;
    this.subjectsRecyclerview = subjectsRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreSubjectListPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreSubjectListPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by addView returns the popup's own root while still letting
    // parent size it; the one-argument overload passes null and false, so nothing is attached.
    View root = inflater.inflate(R.layout.core_subject_list_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreSubjectListPopupBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel;
      MooButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.change_subject_title;
      MooText changeSubjectTitle = rootView.findViewById(id);
      if (changeSubjectTitle == null) {
        break missingId;
      }

      id = R.id.list_state;
      ListStateLayout listState = rootView.findViewById(id);
      if (listState == null) {
        break missingId;
      }

      id = R.id.subjects_recyclerview;
      RecyclerView subjectsRecyclerview = rootView.findViewById(id);
      if (subjectsRecyclerview == null) {
        break missingId;
      }

      return new CoreSubjectListPopupBinding((ConstraintLayout) rootView, cancel, changeSubjectTitle,
          listState, subjectsRecyclerview);
    }
    // For example, if the layout lacks subjects_recyclerview but has the other three, the first
    // three lookups pass and the message ends with the subjects_recyclerview resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
