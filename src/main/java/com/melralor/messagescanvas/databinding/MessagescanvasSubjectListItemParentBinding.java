/*
 * Wraps the inflated subject list parent item: a ConstraintLayout root with a program-name text, a
 * term text and a nested RecyclerView, found by snake_case IDs and held in camelCase fields. Both
 * inflate overloads end in bind, which returns a complete binding or throws for the first child
 * not found.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasSubjectListItemParentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText gradeProgramName;

  /**
   * This binding sets neither an adapter nor a layout manager on the nested list; that is left to
   * callers.
   */
  @NonNull
  public final RecyclerView gradeSubjectList;

  @NonNull
  public final MooText gradeTerm;

  private MessagescanvasSubjectListItemParentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText gradeProgramName, @NonNull RecyclerView gradeSubjectList,
      @NonNull MooText gradeTerm) {
    this.rootView = rootView;
    this.gradeProgramName = gradeProgramName;
    this.gradeSubjectList = gradeSubjectList;
    this.gradeTerm = gradeTerm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagescanvasSubjectListItemParentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout params are not derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasSubjectListItemParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout params here; attaching happens next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.messagescanvas_subject_list_item_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagescanvasSubjectListItemParentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
    // Lookups run program name, subject list, then term, and the first null stops the chain. If
    // only grade_term is absent, the first two succeed and the exception names grade_term.
    missingId: {
      id = R.id.grade_program_name;
      MooText gradeProgramName = rootView.findViewById(id);
      if (gradeProgramName == null) {
        break missingId;
      }

      id = R.id.grade_subject_list;
      RecyclerView gradeSubjectList = rootView.findViewById(id);
      if (gradeSubjectList == null) {
        break missingId;
      }

      id = R.id.grade_term;
      MooText gradeTerm = rootView.findViewById(id);
      if (gradeTerm == null) {
        break missingId;
      }

      return new MessagescanvasSubjectListItemParentBinding((ConstraintLayout) rootView,
          gradeProgramName, gradeSubjectList, gradeTerm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
