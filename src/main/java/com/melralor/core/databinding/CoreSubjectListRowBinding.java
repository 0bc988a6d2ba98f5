/*
 * Holds typed references to the views of the core_subject_list_row layout, built either by
 * inflating that layout or by binding to a root that is already inflated. Both inflate overloads
 * end in bind. bind looks up each required child by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The root ConstraintLayout also serves
 * as subjectContainer, so those two references point at one object. Every field is final and set
 * once in the private constructor, so a binding never changes which views it refers to.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class CoreSubjectListRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineSubject;

  @NonNull
  public final MooShape separator;

  @NonNull
  public final MooText subjectCode;

  /**
   * Same object as rootView: bind stores the cast root here instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout subjectContainer;

  @NonNull
  public final MooShape subjectModality;

  @NonNull
  public final MooText subjectName;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private CoreSubjectListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineSubject, @NonNull MooShape separator,
      @NonNull MooText subjectCode, @NonNull ConstraintLayout subjectContainer,
      @NonNull MooShape subjectModality, @NonNull MooText subjectName) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineSubject = guidelineSubject;
    this.separator = separator;
    this.subjectCode = subjectCode;
    this.subjectContainer = subjectContainer;
    this.subjectModality = subjectModality;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreSubjectListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes get no LayoutParams from a container,
    // and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreSubjectListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. attachToRoot
    // is false and attaching is done by hand below, which keeps the returned view equal to the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.core_subject_list_row, parent, false);
    // A true attachToParent needs a non-null parent; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreSubjectListRowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    // A failed lookup breaks out of this labeled block to the throw below. Reaching the return
    // means all seven child lookups succeeded.
    missingId: {
      id = R.id.guideline_end;
      // findViewById searches the root and all its descendants. If the found view has another
      // type, the cast throws ClassCastException instead of reaching the missing-id report.
      Guideline guidelineEnd = (Guideline) rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = (Guideline) rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_subject;
      Guideline guidelineSubject = (Guideline) rootView.findViewById(id);
      if (guidelineSubject == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = (MooShape) rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subject_code;
      MooText subjectCode = (MooText) rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      // This is not a lookup, so id keeps its previous value. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout subjectContainer = (ConstraintLayout) rootView;

      id = R.id.subject_modality;
      MooShape subjectModality = (MooShape) rootView.findViewById(id);
      if (subjectModality == null) {
        break missingId;
      }

      id = R.id.subject_name;
      MooText subjectName = (MooText) rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      return new CoreSubjectListRowBinding((ConstraintLayout) rootView, guidelineEnd,
          guidelineStart, guidelineSubject, separator, subjectCode, subjectContainer,
          subjectModality, subjectName);
    }
    // getResourceName turns the last id tried into its package:type/entry form. For example, a
    // missing subject_name gives a message ending in id/subject_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
