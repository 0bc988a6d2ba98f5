/*
 * Binds the services widget container: a CardView root holding a constraint layout, a guideline, a
 * recycler view and a see-all image. bind resolves the four children in order, stops at the first
 * one missing and reports its resource name. Otherwise it returns a binding whose cardView field
 * is the root itself.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.myservices.R;

public final class MyservicesWidgetParentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MooImage seeAll;

  private MyservicesWidgetParentBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout constraint, @NonNull Guideline guideline2,
      @NonNull RecyclerView recyclerView, @NonNull MooImage seeAll) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.constraint = constraint;
    this.guideline2 = guideline2;
    this.recyclerView = recyclerView;
    this.seeAll = seeAll;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MyservicesWidgetParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyservicesWidgetParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the parent's layout parameters apply to
    // the CardView root without adding it yet. The add happens only when attachToParent is true,
    // and then the parent must not be null.
    View root = inflater.inflate(R.layout.myservices_widget_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyservicesWidgetParentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      // cardView needs no lookup: it is the root cast directly, so getRoot() and cardView are the
      // same view.
      CardView cardView = (CardView) rootView;

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.see_all;
      // The found view is assigned as a MooImage, so see_all must be that class or a subclass. Any
      // other type fails here with ClassCastException, not with the missing-view exception.
      MooImage seeAll = rootView.findViewById(id);
      if (seeAll == null) {
        break missingId;
      }

      return new MyservicesWidgetParentBinding((CardView) rootView, cardView, constraint, guideline2,
          recyclerView, seeAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
