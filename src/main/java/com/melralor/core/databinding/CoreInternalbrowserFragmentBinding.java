/*
 * Collects the views of the core_internalbrowser_fragment layout: back, forward, refresh and share
 * icons, a title, a progress bar, a separator shape, a toolbar and a ViewStub, under a
 * ConstraintLayout root. bind resolves nine children in a fixed order and throws naming the first
 * one absent; inflate simply feeds its freshly inflated root into bind. The ViewStub field refers
 * to the stub itself, and a stub that has been inflated is no longer in the hierarchy while this
 * field still refers to it.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;

public final class CoreInternalbrowserFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root view; bind assigns the cast root to both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MooImage navBack;

  @NonNull
  public final MooImage navForward;

  @NonNull
  public final MooImage navRefresh;

  @NonNull
  public final MooImage navShare;

  @NonNull
  public final ContentLoadingProgressBar progressbar;

  @NonNull
  public final MooShape separator;

  @NonNull
  public final MooText title;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Holds the placeholder rather than its content, so callers must inflate it themselves to obtain
   * the views it stands for.
   */
  @NonNull
  public final ViewStub viewstub;

  private CoreInternalbrowserFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull MooImage navBack,
      @NonNull MooImage navForward, @NonNull MooImage navRefresh, @NonNull MooImage navShare,
      @NonNull ContentLoadingProgressBar progressbar, @NonNull MooShape separator,
      @NonNull MooText title, @NonNull ConstraintLayout toolbar, @NonNull ViewStub viewstub) {
    this.rootView = rootView;
    this.container = container;
    this.navBack = navBack;
    this.navForward = navForward;
    this.navRefresh = navRefresh;
    this.navShare = navShare;
    this.progressbar = progressbar;
    this.separator = separator;
    this.title = title;
    this.toolbar = toolbar;
    this.viewstub = viewstub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreInternalbrowserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreInternalbrowserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView returns the layout root, not the parent; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.core_internalbrowser_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreInternalbrowserFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The container is the root itself, taken before any lookup, so a root that is not a
      // ConstraintLayout throws a ClassCastException before any missing-ID check runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nav_back;
      MooImage navBack = rootView.findViewById(id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.nav_forward;
      MooImage navForward = rootView.findViewById(id);
      if (navForward == null) {
        break missingId;
      }

      id = R.id.nav_refresh;
      MooImage navRefresh = rootView.findViewById(id);
      if (navRefresh == null) {
        break missingId;
      }

      id = R.id.nav_share;
      MooImage navShare = rootView.findViewById(id);
      if (navShare == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ContentLoadingProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewstub;
      ViewStub viewstub = rootView.findViewById(id);
      if (viewstub == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameter list; swapping two of the
      // four MooImage arguments would still compile but wire icons to the wrong fields.
      return new CoreInternalbrowserFragmentBinding((ConstraintLayout) rootView, container, navBack,
          navForward, navRefresh, navShare, progressbar, separator, title, toolbar, viewstub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
