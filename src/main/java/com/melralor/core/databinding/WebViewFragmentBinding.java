/*
 * Gives typed access to the six child views of the web_view_fragment layout and to its
 * ConstraintLayout root. Both inflate overloads end in bind, which finds every child once and
 * throws a NullPointerException naming the first id it cannot find. Any instance that is built
 * therefore holds every field non-null.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melralor.core.R;
import com.melralor.core.ui.components.widget.MooText;

public final class WebViewFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText errorText;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final LinearLayout shareContainer;

  @NonNull
  public final FloatingActionButton shareImage;

  @NonNull
  public final MooText titleText;

  @NonNull
  public final WebView webView;

  private WebViewFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull MooText errorText,
      @NonNull ProgressBar progressbar, @NonNull LinearLayout shareContainer,
      @NonNull FloatingActionButton shareImage, @NonNull MooText titleText,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.progressbar = progressbar;
    this.shareContainer = shareContainer;
    this.shareImage = shareImage;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but not attaching lets the params match that parent; the
    // explicit addView then attaches only on request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so a break leaves it pointing at the view that was
    // missing; lookups run in field order.
    missingId: {
      id = R.id.error_text;
      MooText errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.share_container;
      LinearLayout shareContainer = rootView.findViewById(id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.share_image;
      FloatingActionButton shareImage = rootView.findViewById(id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      MooText titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new WebViewFragmentBinding((ConstraintLayout) rootView, errorText, progressbar,
          shareContainer, shareImage, titleText, webView);
    }
    // Only reached after a break; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
