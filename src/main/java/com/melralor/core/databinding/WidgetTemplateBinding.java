/*
 * Gives typed access to the widget_template layout: a header with title, options label and error
 * shape, a state layout, and a ViewStub slot for widget content. Both inflate overloads end in
 * bind, which looks up each child and throws a NullPointerException naming the first missing id.
 * The root is exposed twice, as getRoot and as templateContainer, so both refer to the same
 * LinearLayout.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.ui.components.WidgetStateLayout;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;

public final class WidgetTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooShape error;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final MooText optionsLabel;

  @NonNull
  public final LinearLayout templateContainer;

  /**
   * Holds the stub itself. Once ViewStub.inflate replaces it in the hierarchy, this field still
   * points at the detached stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub widgetContainer;

  @NonNull
  public final WidgetStateLayout widgetStateLayout;

  @NonNull
  public final MooText widgetTitle;

  private WidgetTemplateBinding(@NonNull LinearLayout rootView, @NonNull MooShape error,
      @NonNull ConstraintLayout headerContainer, @NonNull MooText optionsLabel,
      @NonNull LinearLayout templateContainer, @NonNull ViewStub widgetContainer,
      @NonNull WidgetStateLayout widgetStateLayout, @NonNull MooText widgetTitle) {
    this.rootView = rootView;
    this.error = error;
    this.headerContainer = headerContainer;
    this.optionsLabel = optionsLabel;
    this.templateContainer = templateContainer;
    this.widgetContainer = widgetContainer;
    this.widgetStateLayout = widgetStateLayout;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is returned detached with unresolved layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Params are built for the parent, and attaching is done separately only when asked; a null
    // parent then throws.
    View root = inflater.inflate(R.layout.widget_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTemplateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that a break leaves the failing id in it. Views are checked
    // in field order, and the first missing one is reported.
    missingId: {
      id = R.id.error;
      MooShape error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.options_label;
      MooText optionsLabel = rootView.findViewById(id);
      if (optionsLabel == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and cannot trigger the missing-id
      // path; id is left unchanged here.
      LinearLayout templateContainer = (LinearLayout) rootView;

      id = R.id.widget_container;
      ViewStub widgetContainer = rootView.findViewById(id);
      if (widgetContainer == null) {
        break missingId;
      }

      id = R.id.widget_state_layout;
      WidgetStateLayout widgetStateLayout = rootView.findViewById(id);
      if (widgetStateLayout == null) {
        break missingId;
      }

      id = R.id.widget_title;
      MooText widgetTitle = rootView.findViewById(id);
      if (widgetTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time, so rootView and templateContainer are the
      // same object.
      return new WidgetTemplateBinding((LinearLayout) rootView, error, headerContainer,
          optionsLabel, templateContainer, widgetContainer, widgetStateLayout, widgetTitle);
    }
    // Only reached after a break; the resource name of the failing id makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
