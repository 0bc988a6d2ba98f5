/*
 * Binds the generic_popup_layout to typed fields. Its LinearLayout root contains a CardView, a
 * header row with a cancel button and header text, apply and clear texts, two separator shapes,
 * optional header and body layouts, and a FrameLayout with id child_container. The inflate
 * overloads inflate the layout and pass it to bind. bind resolves eleven children by id in a fixed
 * order and throws NullPointerException naming the first missing one. genericPopupContainer is not
 * looked up by id; it is the root itself, so it and getRoot() are the same LinearLayout.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.ui.components.widget.MooButton;
import com.melralor.core.ui.components.widget.MooText;

public final class GenericPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooText applyText;

  @NonNull
  public final MooButton cancel;

  @NonNull
  public final RelativeLayout cancelButtonHeader;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout childContainer;

  @NonNull
  public final MooText clearText;

  /**
   * Holds the root LinearLayout itself rather than a separate descendant.
   */
  @NonNull
  public final LinearLayout genericPopupContainer;

  @NonNull
  public final MooShape headerSeparator;

  @NonNull
  public final MooText headerText;

  @NonNull
  public final RelativeLayout optionalHeaderLayout;

  @NonNull
  public final LinearLayout optionalLayout;

  @NonNull
  public final MooShape separator;

  private GenericPopupLayoutBinding(@NonNull LinearLayout rootView, @NonNull MooText applyText,
      @NonNull MooButton cancel, @NonNull RelativeLayout cancelButtonHeader,
      @NonNull CardView cardView, @NonNull FrameLayout childContainer, @NonNull MooText clearText,
      @NonNull LinearLayout genericPopupContainer, @NonNull MooShape headerSeparator,
      @NonNull MooText headerText, @NonNull RelativeLayout optionalHeaderLayout,
      @NonNull LinearLayout optionalLayout, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.applyText = applyText;
    this.cancel = cancel;
    this.cancelButtonHeader = cancelButtonHeader;
    this.cardView = cardView;
    this.childContainer = childContainer;
    this.clearText = clearText;
    this.genericPopupContainer = genericPopupContainer;
    this.headerSeparator = headerSeparator;
    this.headerText = headerText;
    this.optionalHeaderLayout = optionalHeaderLayout;
    this.optionalLayout = optionalLayout;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root carries no container layout params and is left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when not attaching; if attachToParent is true, parent
    // must be non-null or addView fails.
    View root = inflater.inflate(R.layout.generic_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericPopupLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.apply_text;
      MooText applyText = rootView.findViewById(id);
      if (applyText == null) {
        break missingId;
      }

      id = R.id.cancel;
      MooButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel_button_header;
      RelativeLayout cancelButtonHeader = rootView.findViewById(id);
      if (cancelButtonHeader == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.child_container;
      FrameLayout childContainer = rootView.findViewById(id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.clear_text;
      MooText clearText = rootView.findViewById(id);
      if (clearText == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by lookup, so no id is checked. A root that is not
      // a LinearLayout throws ClassCastException here, after the first six lookups have passed.
      LinearLayout genericPopupContainer = (LinearLayout) rootView;

      id = R.id.header_separator;
      MooShape headerSeparator = rootView.findViewById(id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.header_text;
      MooText headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.optional_header_layout;
      RelativeLayout optionalHeaderLayout = rootView.findViewById(id);
      if (optionalHeaderLayout == null) {
        break missingId;
      }

      id = R.id.optional_layout;
      LinearLayout optionalLayout = rootView.findViewById(id);
      if (optionalLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // All eleven lookups have succeeded by this point. The root is cast again for the rootView
      // field, so rootView and genericPopupContainer refer to the same object.
      return new GenericPopupLayoutBinding((LinearLayout) rootView, applyText, cancel,
          cancelButtonHeader, cardView, childContainer, clearText, genericPopupContainer,
          headerSeparator, headerText, optionalHeaderLayout, optionalLayout, separator);
    }
    // id names the lookup that broke out. For example, if optional_layout is missing, every
    // earlier view was found and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
