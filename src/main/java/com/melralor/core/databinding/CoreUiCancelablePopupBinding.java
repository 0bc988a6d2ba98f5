/*
 * Binds the core_ui_cancelable_popup layout, whose CardView root holds a title, a subtitle, a
 * cancel button and a ViewStub for content supplied by the caller. The inflate overloads create
 * the layout and hand its root to bind. bind resolves the required children in the order
 * cancel_btn, content, subtitle, title, and throws a NullPointerException naming the first one it
 * cannot find. popupContainer is the root itself, not a separate child.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.ui.components.widget.MooText;

public final class CoreUiCancelablePopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooText cancelBtn;

  /**
   * Refers to the stub itself. Once the stub is inflated it removes itself from the hierarchy, so
   * this field then points at a detached stub, not at the content that replaced it.
   */
  @NonNull
  public final ViewStub content;

  @NonNull
  public final CardView popupContainer;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final MooText title;

  private CoreUiCancelablePopupBinding(@NonNull CardView rootView, @NonNull MooText cancelBtn,
      @NonNull ViewStub content, @NonNull CardView popupContainer, @NonNull MooText subtitle,
      @NonNull MooText title) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.content = content;
    this.popupContainer = popupContainer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreUiCancelablePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreUiCancelablePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.core_ui_cancelable_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreUiCancelablePopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.cancel_btn;
      MooText cancelBtn = (MooText) rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.content;
      ViewStub content = (ViewStub) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // Taken from the root without a lookup and without updating id, so popupContainer and
      // rootView are one object.
      CardView popupContainer = (CardView) rootView;

      id = R.id.subtitle;
      MooText subtitle = (MooText) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = (MooText) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups are non-null. The root is cast to CardView twice, once
      // for rootView and once above for popupContainer.
      return new CoreUiCancelablePopupBinding((CardView) rootView, cancelBtn, content,
          popupContainer, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
