/*
 * Gives typed access to the views of the survey_list_header_item layout, whose LinearLayout root
 * must contain a MooText at survey_categoryName. Both inflate overloads end in bind. Callers can
 * also pass an already inflated root straight to bind, which either returns a complete binding or
 * throws a NullPointerException naming the missing resource.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyListHeaderItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MooText surveyCategoryName;

  private SurveyListHeaderItemBinding(LinearLayout rootView, MooText surveyCategoryName) {
    this.rootView = rootView;
    this.surveyCategoryName = surveyCategoryName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SurveyListHeaderItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyListHeaderItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching so the parent only supplies layout parameters; it is
    // added by hand afterwards, which means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.survey_list_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyListHeaderItemBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.survey_categoryName;
      MooText surveyCategoryName = rootView.findViewById(id);
      if (surveyCategoryName == null) {
        break missingId;
      }

      return new SurveyListHeaderItemBinding((LinearLayout) rootView, surveyCategoryName);
    }
    // The resource name is resolved only on the failure path, so successful binds never pay for
    // the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
