/*
 * Gives typed access to the views of the search_layout_view layout: a search input and two images
 * inside a CardView root. The inflate overloads build the tree and pass it to bind. bind looks up
 * three children by id, then reuses the root as searchCardView, and throws naming the first
 * missing id.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.implementations.theme.MooImage;

/**
 * Created only by bind; the fields are final.
 */
public final class SearchLayoutViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage closeBtn;

  @NonNull
  public final MooEditTextView editSearch;

  @NonNull
  public final MooImage searchButton;

  /**
   * The same object as the root that getRoot returns.
   */
  @NonNull
  public final CardView searchCardView;

  private SearchLayoutViewBinding(@NonNull CardView rootView, @NonNull MooImage closeBtn,
      @NonNull MooEditTextView editSearch, @NonNull MooImage searchButton,
      @NonNull CardView searchCardView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.editSearch = editSearch;
    this.searchButton = searchButton;
    this.searchCardView = searchCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching happens below, on request, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.search_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close_btn;
      MooImage closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.edit_search;
      MooEditTextView editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.search_button;
      MooImage searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      // After all three lookups pass, only the root's type can fail, with ClassCastException.
      CardView searchCardView = (CardView) rootView;

      return new SearchLayoutViewBinding((CardView) rootView, closeBtn, editSearch, searchButton,
          searchCardView);
    }
    // Example: if edit_search is absent, id is R.id.edit_search when the block is left, and its
    // name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
