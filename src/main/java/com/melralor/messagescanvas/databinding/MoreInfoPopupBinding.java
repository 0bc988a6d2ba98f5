/*
 * Inflates or wraps the more_info_popup layout and exposes its root ConstraintLayout, two MooText
 * views and a MooShape as final fields. Both inflate overloads end in bind, which looks each child
 * up by resource ID and throws a NullPointerException naming the first ID it cannot find. A
 * binding object therefore only exists when every view in it was found.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class MoreInfoPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText changeSubject;

  @NonNull
  public final MooText goToSubject;

  @NonNull
  public final MooShape line1;

  private MoreInfoPopupBinding(@NonNull ConstraintLayout rootView, @NonNull MooText changeSubject,
      @NonNull MooText goToSubject, @NonNull MooShape line1) {
    this.rootView = rootView;
    this.changeSubject = changeSubject;
    this.goToSubject = goToSubject;
    this.line1 = line1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreInfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so that LayoutInflater returns the inflated view itself rather than the
    // parent; the parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.more_info_popup, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreInfoPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before the null check, so breaking out of this block
    // leaves id naming the view that was missing.
    missingId: {
      id = R.id.change_subject;
      MooText changeSubject = rootView.findViewById(id);
      if (changeSubject == null) {
        break missingId;
      }

      id = R.id.go_to_subject;
      MooText goToSubject = rootView.findViewById(id);
      if (goToSubject == null) {
        break missingId;
      }

      id = R.id.line1;
      MooShape line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      return new MoreInfoPopupBinding((ConstraintLayout) rootView, changeSubject, goToSubject,
          line1);
    }
    // getResourceName gives the full package:id/name form; a layout without go_to_subject, for
    // example, reports an ID ending in id/go_to_subject.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
