/*
 * Exposes the views of the core_customtab_webview layout: a toolbar carrying title and address
 * labels, close and menu icons, a content-loading progress bar and the WebView, all under a
 * RelativeLayout root. Callers inflate through either overload or bind an already inflated tree;
 * both paths end in bind, which resolves seven children by ID. Any absent child aborts binding, so
 * no partially filled instance is ever created.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;

public final class CoreCustomtabWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MooText address;

  @NonNull
  public final MooImage closeIcon;

  @NonNull
  public final MooImage menuIcon;

  @NonNull
  public final ContentLoadingProgressBar progressbar;

  @NonNull
  public final MooText title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webview;

  private CoreCustomtabWebviewBinding(@NonNull RelativeLayout rootView, @NonNull MooText address,
      @NonNull MooImage closeIcon, @NonNull MooImage menuIcon,
      @NonNull ContentLoadingProgressBar progressbar, @NonNull MooText title,
      @NonNull Toolbar toolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.address = address;
    this.closeIcon = closeIcon;
    this.menuIcon = menuIcon;
    this.progressbar = progressbar;
    this.title = title;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreCustomtabWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreCustomtabWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached by hand afterwards so the call returns the
    // inflated view, not the parent, while parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.core_customtab_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreCustomtabWebviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.address;
      MooText address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.close_icon;
      MooImage closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      MooImage menuIcon = rootView.findViewById(id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ContentLoadingProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Only the root needs a cast and must be a RelativeLayout; the lookups above use
      // findViewById, which searches the root and its descendants, so how deeply each child is
      // nested does not matter.
      return new CoreCustomtabWebviewBinding((RelativeLayout) rootView, address, closeIcon,
          menuIcon, progressbar, title, toolbar, webview);
    }
    // Reached only through a break, so id names whichever lookup failed; when several are absent,
    // the first in the order address, close_icon, menu_icon, progressbar, title, toolbar, webview
    // is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
