/*
 * Holds typed references to a list screen: an add button, an app bar, a RecyclerView with a state
 * layout, a detail section, a search view, a subject picker and a swipe-refresh container. Either
 * inflate overload loads the screen layout and passes the root to bind. bind resolves the eight
 * id-bearing views in order and throws on the first absent one, naming it. The root FrameLayout is
 * exposed both through getRoot and as mainContainer. Every field is final and non-null once bind
 * returns, so callers can read them without null checks.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.MoreDetailLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.core.ui.components.subject.SubjectPickerLayout;
import com.melralor.messagescanvas.R;

public final class FragmentCanvasComposeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addRecipients;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView composeListRecyclerview;

  @NonNull
  public final ListStateLayout composeListState;

  /**
   * This is the same FrameLayout as rootView, taken from the root by a cast instead of an id
   * lookup.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final MoreDetailLayout more;

  @NonNull
  public final SearchView searchComposeList;

  @NonNull
  public final SubjectPickerLayout subjectPickerComposeListLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The constructor is private, so a holder exists only after bind has found every view and cast
   * the root.
   */
  private FragmentCanvasComposeListBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton addRecipients, @NonNull AppBarLayout appBarLayout,
      @NonNull RecyclerView composeListRecyclerview, @NonNull ListStateLayout composeListState,
      @NonNull FrameLayout mainContainer, @NonNull MoreDetailLayout more,
      @NonNull SearchView searchComposeList,
      @NonNull SubjectPickerLayout subjectPickerComposeListLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.addRecipients = addRecipients;
    this.appBarLayout = appBarLayout;
    this.composeListRecyclerview = composeListRecyclerview;
    this.composeListState = composeListState;
    this.mainContainer = mainContainer;
    this.more = more;
    this.searchComposeList = searchComposeList;
    this.subjectPickerComposeListLayout = subjectPickerComposeListLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanvasComposeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanvasComposeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means the parent, if any, supplies only layout params. Attaching is
    // left to addView below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_canvas_compose_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanvasComposeListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.add_recipients;
      // Each lookup searches the root and its whole subtree, so these views may sit at any depth
      // as long as their ids are present.
      FloatingActionButton addRecipients = rootView.findViewById(id);
      if (addRecipients == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.compose_list_recyclerview;
      RecyclerView composeListRecyclerview = rootView.findViewById(id);
      if (composeListRecyclerview == null) {
        break missingId;
      }

      id = R.id.compose_list_state;
      ListStateLayout composeListState = rootView.findViewById(id);
      if (composeListState == null) {
        break missingId;
      }

      // No id is assigned for this cast, and it runs only after the first four lookups pass. A
      // root that is not a FrameLayout throws ClassCastException rather than the missing-view
      // exception.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.more;
      MoreDetailLayout more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = R.id.search_compose_list;
      SearchView searchComposeList = rootView.findViewById(id);
      if (searchComposeList == null) {
        break missingId;
      }

      id = R.id.subject_picker_compose_list_layout;
      SubjectPickerLayout subjectPickerComposeListLayout = rootView.findViewById(id);
      if (subjectPickerComposeListLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The second cast repeats the one that filled mainContainer, so rootView and mainContainer
      // refer to the same view.
      return new FragmentCanvasComposeListBinding((FrameLayout) rootView, addRecipients,
          appBarLayout, composeListRecyclerview, composeListState, mainContainer, more,
          searchComposeList, subjectPickerComposeListLayout, swipeRefreshLayout);
    }
    // id names the first lookup that failed. For example, if everything up to search_compose_list
    // is found but subject_picker_compose_list_layout is not, the exception names
    // subject_picker_compose_list_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
