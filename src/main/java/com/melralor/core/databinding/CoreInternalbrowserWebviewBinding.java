/*
 * Binds the core_internalbrowser_webview layout, whose root is a single WebView with no children
 * to look up. bind just checks for null and casts, so both fields, rootView and webView, hold the
 * same object.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;

public final class CoreInternalbrowserWebviewBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webView;

  private CoreInternalbrowserWebviewBinding(@NonNull WebView rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreInternalbrowserWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreInternalbrowserWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.core_internalbrowser_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreInternalbrowserWebviewBinding bind(@NonNull View rootView) {
    // With no findViewById step that could fail, a null root is rejected explicitly here, and a
    // root of any other type fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    WebView webView = (WebView) rootView;

    return new CoreInternalbrowserWebviewBinding((WebView) rootView, webView);
  }
}
