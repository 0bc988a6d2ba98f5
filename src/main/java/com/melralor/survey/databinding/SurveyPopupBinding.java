package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooText;
import com.melralor.survey.R;

/**
 * MooText here is the com.melralor.core.implementations.theme class, not the widget-package MooText
 * used by other survey bindings. The view at continue_btn must be that type.
 */
public final class SurveyPopupBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MooText continueBtn;

  private SurveyPopupBinding(ConstraintLayout rootView, MooText continueBtn) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SurveyPopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SurveyPopupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SurveyPopupBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // continue_btn is the only required view.
      id = R.id.continue_btn;
      MooText continueBtn = rootView.findViewById(id);
      if (continueBtn == null) {
        break missingId;
      }

      // A root other than a ConstraintLayout throws ClassCastException.
      return new SurveyPopupBinding((ConstraintLayout) rootView, continueBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
