/*
 * Wraps the messagescanvas_no_data layout, whose root is a CardView, exposing its image,
 * create-message button, inner ConstraintLayout, guideline and two texts as final fields. Both
 * inflate overloads call bind, which checks each looked-up child and throws on the first one
 * absent; noDataContainer is the root itself rather than a looked-up child.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooButton;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MessagescanvasNoDataBinding implements ViewBinding {
  /**
   * Same object as noDataContainer; both come from the view handed to bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage backgroundImage;

  @NonNull
  public final MooButton btnCreateMessage;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CardView noDataContainer;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final MooText title;

  private MessagescanvasNoDataBinding(@NonNull CardView rootView,
      @NonNull MooImage backgroundImage, @NonNull MooButton btnCreateMessage,
      @NonNull ConstraintLayout constraint, @NonNull Guideline guideline,
      @NonNull CardView noDataContainer, @NonNull MooText subtitle, @NonNull MooText title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.btnCreateMessage = btnCreateMessage;
    this.constraint = constraint;
    this.guideline = guideline;
    this.noDataContainer = noDataContainer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagescanvasNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagescanvasNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches below, so the parent only supplies layout params during inflation.
    View root = inflater.inflate(R.layout.messagescanvas_no_data, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks six looked-up children in declaration order and throws for the first missing one.
   */
  @NonNull
  public static MessagescanvasNoDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is then reported below.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      MooImage backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.btnCreateMessage;
      MooButton btnCreateMessage = rootView.findViewById(id);
      if (btnCreateMessage == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // The root is used directly for this field with no lookup, so it always equals getRoot(); a
      // root that is not a CardView throws ClassCastException here, before subtitle and title are
      // checked.
      CardView noDataContainer = (CardView) rootView;

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new MessagescanvasNoDataBinding((CardView) rootView, backgroundImage, btnCreateMessage,
          constraint, guideline, noDataContainer, subtitle, title);
    }
    // id still holds the failed lookup's ID; a missing title leaves it at R.id.title, and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
