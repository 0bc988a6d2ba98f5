/*
 * Binds the survey_moreinfo_item layout, a LinearLayout root holding two required MooText views at
 * key and value. Inflation delegates to bind, which returns a binding only when both are found.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyMoreinfoItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Named after the XML IDs key and value; whether they show a label and its content depends on
   * callers not shown here.
   */
  public final MooText key;

  public final MooText value;

  private SurveyMoreinfoItemBinding(LinearLayout rootView, MooText key, MooText value) {
    this.rootView = rootView;
    this.key = key;
    this.value = value;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SurveyMoreinfoItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyMoreinfoItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_moreinfo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyMoreinfoItemBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // key is checked before value, so if both are missing the error names key.
    missingId: {
      id = R.id.key;
      MooText key = rootView.findViewById(id);
      if (key == null) {
        break missingId;
      }

      id = R.id.value;
      MooText value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The root is cast last, after both lookups, so an unexpected root type surfaces as a
      // ClassCastException.
      return new SurveyMoreinfoItemBinding((LinearLayout) rootView, key, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
