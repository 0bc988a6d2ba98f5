/*
 * Gives typed access to the eight child views of the subjects_header_block layout and to its
 * ConstraintLayout root, so callers can use them without looking them up. Both inflate overloads
 * end in bind, and a caller may also pass an already inflated view to bind directly. bind finds
 * each child once and throws a NullPointerException naming the first id it cannot find, so any
 * instance that is built holds every field non-null.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

public final class SubjectsHeaderBlockBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText category;

  @NonNull
  public final MooShape categoryColor;

  @NonNull
  public final MooImage detailChart;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final MooImage moreInfo;

  @NonNull
  public final LinearLayout moreInfoLayout;

  @NonNull
  public final MooText subjectCode;

  @NonNull
  public final MooText subjectName;

  private SubjectsHeaderBlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText category, @NonNull MooShape categoryColor,
      @NonNull MooImage detailChart, @NonNull LinearLayout linearLayout3,
      @NonNull MooImage moreInfo, @NonNull LinearLayout moreInfoLayout,
      @NonNull MooText subjectCode, @NonNull MooText subjectName) {
    this.rootView = rootView;
    this.category = category;
    this.categoryColor = categoryColor;
    this.detailChart = detailChart;
    this.linearLayout3 = linearLayout3;
    this.moreInfo = moreInfo;
    this.moreInfoLayout = moreInfoLayout;
    this.subjectCode = subjectCode;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsHeaderBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against any container and the
    // view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsHeaderBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params are built for its type, but attaching is left to the
    // step below. When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.subjects_header_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsHeaderBlockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so after a break the variable holds exactly the id that
    // was not found. Lookups run in field order, so only the first absent view is reported.
    missingId: {
      id = R.id.category;
      MooText category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_color;
      MooShape categoryColor = rootView.findViewById(id);
      if (categoryColor == null) {
        break missingId;
      }

      id = R.id.detail_chart;
      MooImage detailChart = rootView.findViewById(id);
      if (detailChart == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.more_info;
      MooImage moreInfo = rootView.findViewById(id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.more_info_layout;
      LinearLayout moreInfoLayout = rootView.findViewById(id);
      if (moreInfoLayout == null) {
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

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException instead of the missing-view error.
      return new SubjectsHeaderBlockBinding((ConstraintLayout) rootView, category, categoryColor,
          detailChart, linearLayout3, moreInfo, moreInfoLayout, subjectCode, subjectName);
    }
    // Reached only through a break; turning the int id into its resource name makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
