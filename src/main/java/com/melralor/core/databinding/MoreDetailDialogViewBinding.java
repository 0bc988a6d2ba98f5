/*
 * Binds the more_detail_dialog_view layout, a LinearLayout root containing a close image inside a
 * close layout, a title text, a title box and a RecyclerView list. inflate creates the view and
 * calls bind. bind resolves the five children by id in order and throws NullPointerException with
 * the resource name of the first one missing.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;

public final class MoreDetailDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage close;

  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final MooText detailBoxTitle;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final LinearLayout titleBox;

  private MoreDetailDialogViewBinding(@NonNull LinearLayout rootView, @NonNull MooImage close,
      @NonNull LinearLayout closeLayout, @NonNull MooText detailBoxTitle,
      @NonNull RecyclerView recyclerViewList, @NonNull LinearLayout titleBox) {
    this.rootView = rootView;
    this.close = close;
    this.closeLayout = closeLayout;
    this.detailBoxTitle = detailBoxTitle;
    this.recyclerViewList = recyclerViewList;
    this.titleBox = titleBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreDetailDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreDetailDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching sizes the root for parent; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.more_detail_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreDetailDialogViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close;
      MooImage close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_layout;
      LinearLayout closeLayout = rootView.findViewById(id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.detail_box_title;
      MooText detailBoxTitle = rootView.findViewById(id);
      if (detailBoxTitle == null) {
        break missingId;
      }

      id = R.id.recycler_view_list;
      RecyclerView recyclerViewList = rootView.findViewById(id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = R.id.title_box;
      LinearLayout titleBox = rootView.findViewById(id);
      if (titleBox == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException once all five
      // lookups have succeeded.
      return new MoreDetailDialogViewBinding((LinearLayout) rootView, close, closeLayout,
          detailBoxTitle, recyclerViewList, titleBox);
    }
    // id holds the failed lookup. For example, if recycler_view_list is absent, close,
    // close_layout and detail_box_title were found and the message names recycler_view_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
