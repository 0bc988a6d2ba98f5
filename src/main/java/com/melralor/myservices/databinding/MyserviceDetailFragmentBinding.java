/*
 * Binds the detail fragment layout: a LinearLayout root holding an error text, a share image, a
 * web view and a title. Callers either use an inflate overload or pass an existing view to bind.
 * Both paths end in the same check by id, so the four public fields are set together or not at
 * all.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.implementations.theme.MooWebView;
import com.melralor.myservices.R;

public final class MyserviceDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooText errorTextView;

  @NonNull
  public final MooImage shareImageView;

  @NonNull
  public final MooWebView webView;

  @NonNull
  public final MooText webviewTitle;

  private MyserviceDetailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull MooText errorTextView, @NonNull MooImage shareImageView,
      @NonNull MooWebView webView, @NonNull MooText webviewTitle) {
    this.rootView = rootView;
    this.errorTextView = errorTextView;
    this.shareImageView = shareImageView;
    this.webView = webView;
    this.webviewTitle = webviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyserviceDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyserviceDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns this layout's own root rather
    // than the parent. The optional addView then attaches it, so bind works on the right view in
    // both cases.
    View root = inflater.inflate(R.layout.myservice_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyserviceDetailFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      // The lookups run in field order, so when several views are missing, only the first of
      // error_text_view, share_image_view, web_view and webview_title is named in the exception.
      id = R.id.error_text_view;
      MooText errorTextView = rootView.findViewById(id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.share_image_view;
      MooImage shareImageView = rootView.findViewById(id);
      if (shareImageView == null) {
        break missingId;
      }

      id = R.id.web_view;
      MooWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_title;
      MooText webviewTitle = rootView.findViewById(id);
      if (webviewTitle == null) {
        break missingId;
      }

      return new MyserviceDetailFragmentBinding((LinearLayout) rootView, errorTextView,
          shareImageView, webView, webviewTitle);
    }
    // For example, if only web_view is absent, id holds that id when the block exits, and
    // getResourceName turns it into a name ending in "id/web_view" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
