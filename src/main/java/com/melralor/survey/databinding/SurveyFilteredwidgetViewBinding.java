/*
 * Binds the survey_filteredwidget_view layout: a ConstraintLayout root with a MaterialCardView
 * container, a background shape, a background image and a title text. Inflating always goes
 * through bind. bind checks four ids in a fixed order and constructs the binding only after all of
 * them resolve. getRoot returns the outer layout, not the card, so callers who need the card use
 * the container field.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

public final class SurveyFilteredwidgetViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooShape backgroundCanvas;

  @NonNull
  public final MooImage backgroundImage;

  /**
   * A child card distinct from the root. Its reference comes from a lookup, so a layout lacking
   * this id makes bind throw.
   */
  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final MooText title;

  private SurveyFilteredwidgetViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooShape backgroundCanvas, @NonNull MooImage backgroundImage,
      @NonNull MaterialCardView container, @NonNull MooText title) {
    this.rootView = rootView;
    this.backgroundCanvas = backgroundCanvas;
    this.backgroundImage = backgroundImage;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyFilteredwidgetViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the widget detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyFilteredwidgetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater only borrows the parent for layout params. The manual
    // addView below means a true flag with a null parent cannot work.
    View root = inflater.inflate(R.layout.survey_filteredwidget_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyFilteredwidgetViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      // The order of these checks decides which id is reported. If the canvas is present but both
      // the image and the title are missing, the image is named.
      id = R.id.background_canvas;
      MooShape backgroundCanvas = rootView.findViewById(id);
      if (backgroundCanvas == null) {
        break missingId;
      }

      id = R.id.background_image;
      MooImage backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.container;
      MaterialCardView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a wrong root type shows up as
      // a ClassCastException rather than the missing-view message.
      return new SurveyFilteredwidgetViewBinding((ConstraintLayout) rootView, backgroundCanvas,
          backgroundImage, container, title);
    }
    // Resolves the stored id to its resource name through the root's Resources for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
