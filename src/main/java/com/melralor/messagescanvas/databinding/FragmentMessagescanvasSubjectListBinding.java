/*
 * Binds a layout rooted in a LinearLayout to three typed fields: a RecyclerView, a ListStateLayout
 * and a SwipeRefreshLayout. inflate builds the view tree and passes it to bind. bind looks up each
 * child by ID and only then calls the private constructor, so every field of a returned binding is
 * non-null. A missing child ends in a NullPointerException naming its ID.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.messagescanvas.R;

public final class FragmentMessagescanvasSubjectListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView subjectList;

  @NonNull
  public final ListStateLayout subjectListState;

  @NonNull
  public final SwipeRefreshLayout subjectSwipeRefreshLayout;

  private FragmentMessagescanvasSubjectListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView subjectList, @NonNull ListStateLayout subjectListState,
      @NonNull SwipeRefreshLayout subjectSwipeRefreshLayout) {
    this.rootView = rootView;
    this.subjectList = subjectList;
    this.subjectListState = subjectListState;
    this.subjectSwipeRefreshLayout = subjectSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagescanvasSubjectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagescanvasSubjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape the root's LayoutParams, while
    // inflate still returns the root itself, which bind needs.
    View root = inflater.inflate(R.layout.fragment_messagescanvas_subject_list, parent, false);
    // parent must be non-null when attachToParent is true. The one-argument inflate passes false,
    // so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagescanvasSubjectListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // On break, id still holds the last ID tried. For example, it is R.id.subject_list_state if
    // the list was found but the state view was not.
    missingId: {
      id = R.id.subject_list;
      RecyclerView subjectList = rootView.findViewById(id);
      if (subjectList == null) {
        break missingId;
      }

      id = R.id.subject_list_state;
      ListStateLayout subjectListState = rootView.findViewById(id);
      if (subjectListState == null) {
        break missingId;
      }

      id = R.id.subject_swipe_refresh_layout;
      SwipeRefreshLayout subjectSwipeRefreshLayout = rootView.findViewById(id);
      if (subjectSwipeRefreshLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if rootView is some other view type,
      // even when all three children were found.
      return new FragmentMessagescanvasSubjectListBinding((LinearLayout) rootView, subjectList,
          subjectListState, subjectSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
