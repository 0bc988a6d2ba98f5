/*
 * Gives typed access to the views of the survey_result_fragment layout, whose root is a
 * SwipeRefreshLayout. Both inflate overloads inflate the layout detached, optionally add it to a
 * parent, and hand the root to bind. bind looks up each required view by ID in a fixed order and
 * either builds the binding or throws a NullPointerException naming the first ID it could not
 * find. Every field is set once in the private constructor, so callers never see a partly filled
 * binding.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.GenericStatesLayout;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * Instances come only from bind, after every lookup has succeeded, so each public field is
 * non-null for the life of the binding.
 */
public final class SurveyResultFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MooText certificateDownload;

  @NonNull
  public final MooText certificateId;

  @NonNull
  public final MooText certificateLabel;

  /**
   * A ConstraintLayout Group, which applies its visibility to the views it references, so hiding
   * it hides several views at once.
   */
  @NonNull
  public final Group certificateValidity;

  @NonNull
  public final MooText certificateValidityLabel;

  @NonNull
  public final MooText certificateValidityTime;

  @NonNull
  public final MooText descriptionText;

  @NonNull
  public final CardView downloadCardview;

  @NonNull
  public final MooImage downloadImage;

  /**
   * Guidelines only position other views and draw nothing themselves.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final MooText headerText;

  @NonNull
  public final MooImage image;

  @NonNull
  public final CardView qrCardview;

  @NonNull
  public final MooImage qrImage;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final GenericStatesLayout statesLayout;

  @NonNull
  public final MooText submitButton;

  /**
   * Private so that bind, which checks every view first, is the only way to create an instance.
   */
  private SurveyResultFragmentBinding(@NonNull final SwipeRefreshLayout rootView,
      @NonNull final MooText certificateDownload, @NonNull final MooText certificateId,
      @NonNull final MooText certificateLabel, @NonNull final Group certificateValidity,
      @NonNull final MooText certificateValidityLabel,
      @NonNull final MooText certificateValidityTime, @NonNull final MooText descriptionText,
      @NonNull final CardView downloadCardview, @NonNull final MooImage downloadImage,
      @NonNull final Guideline guidelineEnd, @NonNull final Guideline guidelineStart,
      @NonNull final MooText headerText, @NonNull final MooImage image,
      @NonNull final CardView qrCardview, @NonNull final MooImage qrImage,
      @NonNull final SwipeRefreshLayout refreshLayout,
      @NonNull final GenericStatesLayout statesLayout, @NonNull final MooText submitButton) {
    this.rootView = rootView;
    this.certificateDownload = certificateDownload;
    this.certificateId = certificateId;
    this.certificateLabel = certificateLabel;
    this.certificateValidity = certificateValidity;
    this.certificateValidityLabel = certificateValidityLabel;
    this.certificateValidityTime = certificateValidityTime;
    this.descriptionText = descriptionText;
    this.downloadCardview = downloadCardview;
    this.downloadImage = downloadImage;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.headerText = headerText;
    this.image = image;
    this.qrCardview = qrCardview;
    this.qrImage = qrImage;
    this.refreshLayout = refreshLayout;
    this.statesLayout = statesLayout;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyResultFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyResultFragmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToRoot) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which bind needs in order to cast it.
    final View root = inflater.inflate(R.layout.survey_result_fragment, parent, false);
    // When attachToRoot is true, parent must be non-null, since it is dereferenced here to add the
    // view.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyResultFragmentBinding bind(@NonNull final View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants; the checks run in this order, so if
      // several views are missing only the first one here is reported.
      id = R.id.certificate_download;
      final MooText certificateDownload = rootView.findViewById(id);
      if (certificateDownload == null) {
        break missingId;
      }

      id = R.id.certificate_id;
      final MooText certificateId = rootView.findViewById(id);
      if (certificateId == null) {
        break missingId;
      }

      id = R.id.certificate_label;
      final MooText certificateLabel = rootView.findViewById(id);
      if (certificateLabel == null) {
        break missingId;
      }

      id = R.id.certificate_validity;
      final Group certificateValidity = rootView.findViewById(id);
      if (certificateValidity == null) {
        break missingId;
      }

      id = R.id.certificate_validity_label;
      final MooText certificateValidityLabel = rootView.findViewById(id);
      if (certificateValidityLabel == null) {
        break missingId;
      }

      id = R.id.certificate_validity_time;
      final MooText certificateValidityTime = rootView.findViewById(id);
      if (certificateValidityTime == null) {
        break missingId;
      }

      id = R.id.description_text;
      final MooText descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.download_cardview;
      final CardView downloadCardview = rootView.findViewById(id);
      if (downloadCardview == null) {
        break missingId;
      }

      id = R.id.download_image;
      final MooImage downloadImage = rootView.findViewById(id);
      if (downloadImage == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      final Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      final Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.header_text;
      final MooText headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.image;
      final MooImage image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.qr_cardview;
      final CardView qrCardview = rootView.findViewById(id);
      if (qrCardview == null) {
        break missingId;
      }

      id = R.id.qr_image;
      final MooImage qrImage = rootView.findViewById(id);
      if (qrImage == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so a root that is not a SwipeRefreshLayout throws
      // ClassCastException before states_layout is checked.
      final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.states_layout;
      final GenericStatesLayout statesLayout = rootView.findViewById(id);
      if (statesLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      final MooText submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null views.
      return new SurveyResultFragmentBinding((SwipeRefreshLayout) rootView, certificateDownload,
          certificateId, certificateLabel, certificateValidity, certificateValidityLabel,
          certificateValidityTime, descriptionText, downloadCardview, downloadImage, guidelineEnd,
          guidelineStart, headerText, image, qrCardview, qrImage, refreshLayout, statesLayout,
          submitButton);
    }
    // Runs only after a break, when id still holds the ID whose lookup returned null; the numeric
    // ID is resolved to its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
