/*
 * Binds a list item whose LinearLayout root also serves as the header container and holds a name
 * text and a nested child list. bind checks child_list and name by id. The header container needs
 * no lookup because it is the root itself.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.myservices.R;

public final class MyserviceListItemParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView childList;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final MooText name;

  private MyserviceListItemParentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView childList, @NonNull LinearLayout headerContainer,
      @NonNull MooText name) {
    this.rootView = rootView;
    this.childList = childList;
    this.headerContainer = headerContainer;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyserviceListItemParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyserviceListItemParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The item is inflated without attaching, so bind receives the item's own root. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.myservice_list_item_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyserviceListItemParentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      id = R.id.child_list;
      RecyclerView childList = rootView.findViewById(id);
      if (childList == null) {
        break missingId;
      }

      // The root is cast directly, so headerContainer and getRoot() return the same object. A root
      // that is not a LinearLayout throws ClassCastException here, before name is checked.
      LinearLayout headerContainer = (LinearLayout) rootView;

      id = R.id.name;
      MooText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      return new MyserviceListItemParentBinding((LinearLayout) rootView, childList,
          headerContainer, name);
    }
    // Reached only by a break, so id holds the id of the view that was not found, either
    // child_list or name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
