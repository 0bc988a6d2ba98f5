/*
 * Wraps the card built from the go_to_survey_list layout and keeps direct references to its title,
 * subtitle, image and inner layout, so callers skip repeated lookups. Both inflate overloads
 * create the view tree and pass it to bind. bind finds each child by id and builds the object only
 * when all of them are present. bind can also be called on a view that was inflated elsewhere. The
 * CardView root is held twice: once behind getRoot and once as the goToSurveyList field.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class GoToSurveyListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooText dashSurveyLastPageSubtitle;

  @NonNull
  public final MooText dashSurveyLastpageTitle;

  /**
   * This is the same object as the root. bind takes it from a cast of the root, not from a lookup,
   * so it cannot be reported missing.
   */
  @NonNull
  public final CardView goToSurveyList;

  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final MooImage surveyLastsurveyGotomodule;

  private GoToSurveyListBinding(@NonNull CardView rootView,
      @NonNull MooText dashSurveyLastPageSubtitle, @NonNull MooText dashSurveyLastpageTitle,
      @NonNull CardView goToSurveyList, @NonNull RelativeLayout layoutParent,
      @NonNull MooImage surveyLastsurveyGotomodule) {
    this.rootView = rootView;
    this.dashSurveyLastPageSubtitle = dashSurveyLastPageSubtitle;
    this.dashSurveyLastpageTitle = dashSurveyLastpageTitle;
    this.goToSurveyList = goToSurveyList;
    this.layoutParent = layoutParent;
    this.surveyLastsurveyGotomodule = surveyLastsurveyGotomodule;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GoToSurveyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoToSurveyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done by hand below, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.go_to_survey_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoToSurveyListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.dash_survey_lastPage_subtitle;
      MooText dashSurveyLastPageSubtitle = rootView.findViewById(id);
      if (dashSurveyLastPageSubtitle == null) {
        break missingId;
      }

      id = R.id.dash_survey_lastpage_title;
      MooText dashSurveyLastpageTitle = rootView.findViewById(id);
      if (dashSurveyLastpageTitle == null) {
        break missingId;
      }

      // If the root is not a CardView, bind stops here with a ClassCastException, after the first
      // two lookups have already passed.
      CardView goToSurveyList = (CardView) rootView;

      id = R.id.layout_parent;
      RelativeLayout layoutParent = rootView.findViewById(id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.survey_lastsurvey_gotomodule;
      MooImage surveyLastsurveyGotomodule = rootView.findViewById(id);
      if (surveyLastsurveyGotomodule == null) {
        break missingId;
      }

      return new GoToSurveyListBinding((CardView) rootView, dashSurveyLastPageSubtitle,
          dashSurveyLastpageTitle, goToSurveyList, layoutParent, surveyLastsurveyGotomodule);
    }
    // Turns the id left by the last assignment into its resource name for the message. For
    // example, if both the title and the image are absent, the title's name is reported, because
    // the title is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
