/*
 * Binds the main screen's drawer layout: the root DrawerLayout plus the body, content, drawer,
 * transition and toolbar containers and a subheader label, each held in a final field. Both
 * inflate overloads route through bind, which looks up six child IDs in a fixed order and stops at
 * the first absent one, naming it in a NullPointerException. Once built, the fields never change,
 * so a holder can keep the binding for as long as it keeps the view tree.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooText;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout bodyContainer;

  @NonNull
  public final FrameLayout contentMain;

  @NonNull
  public final FrameLayout drawerContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MooText subheaderLabel;

  @NonNull
  public final CardView toolbarContainer;

  @NonNull
  public final FrameLayout transitionContainer;

  /**
   * Receives views already resolved by bind and performs no checks of its own; being private, only
   * this class can call it.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout bodyContainer, @NonNull FrameLayout contentMain,
      @NonNull FrameLayout drawerContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull MooText subheaderLabel, @NonNull CardView toolbarContainer,
      @NonNull FrameLayout transitionContainer) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.contentMain = contentMain;
    this.drawerContainer = drawerContainer;
    this.drawerLayout = drawerLayout;
    this.subheaderLabel = subheaderLabel;
    this.toolbarContainer = toolbarContainer;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters from it; attaching is
    // done separately so the returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.body_container;
      LinearLayout bodyContainer = rootView.findViewById(id);
      if (bodyContainer == null) {
        break missingId;
      }

      id = R.id.content_main;
      FrameLayout contentMain = rootView.findViewById(id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.drawer_container;
      FrameLayout drawerContainer = rootView.findViewById(id);
      if (drawerContainer == null) {
        break missingId;
      }

      // The drawer is the root itself rather than a child, so it is cast instead of searched for;
      // the root must be a DrawerLayout or the cast throws, and both this field and rootView end
      // up holding the same object.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.subheader_label;
      MooText subheaderLabel = rootView.findViewById(id);
      if (subheaderLabel == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      CardView toolbarContainer = rootView.findViewById(id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.transition_container;
      FrameLayout transitionContainer = rootView.findViewById(id);
      if (transitionContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bodyContainer, contentMain,
          drawerContainer, drawerLayout, subheaderLabel, toolbarContainer, transitionContainer);
    }
    // Here id still holds the last ID tried, so getResourceName turns it into the
    // package-qualified name shown in the message; a missing toolbar_container, for example, is
    // reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
