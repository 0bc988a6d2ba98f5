/*
 * Gives typed access to the views of the subject_picker_layout_view layout: a header with title
 * and cancel, a list with its state view, a label, a web view, a separator and a send control,
 * under a LinearLayout root. Both inflate overloads end in bind, which can also take a tree
 * inflated elsewhere. bind looks up ten children by id in a fixed order, stops at the first one
 * that is absent and throws its name, and otherwise returns one holder with final references.
 * subjectPickerContainer is the root itself.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooButton;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.implementations.theme.MooWebView;
import com.melralor.core.ui.components.ListStateLayout;

/**
 * Instances exist only through bind, and no field is reassigned.
 */
public final class SubjectPickerLayoutViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooButton cancel;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ListStateLayout listState;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as MooText, so the lookup needs that widget type under the send_button id.
   */
  @NonNull
  public final MooText sendButton;

  @NonNull
  public final MooShape separator;

  /**
   * The same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout subjectPickerContainer;

  @NonNull
  public final RelativeLayout subjectPickerHeaderLayout;

  @NonNull
  public final MooText textLabel;

  /**
   * Stored as a MooWebView; the holder does not load or configure it.
   */
  @NonNull
  public final MooWebView textWebview;

  @NonNull
  public final MooText title;

  /**
   * Takes the root plus eleven views; the argument order in bind's call must match this parameter
   * list.
   */
  private SubjectPickerLayoutViewBinding(@NonNull LinearLayout rootView,
      @NonNull MooButton cancel, @NonNull CardView cardView, @NonNull ListStateLayout listState,
      @NonNull RecyclerView recyclerView, @NonNull MooText sendButton,
      @NonNull MooShape separator, @NonNull LinearLayout subjectPickerContainer,
      @NonNull RelativeLayout subjectPickerHeaderLayout, @NonNull MooText textLabel,
      @NonNull MooWebView textWebview, @NonNull MooText title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cardView = cardView;
    this.listState = listState;
    this.recyclerView = recyclerView;
    this.sendButton = sendButton;
    this.separator = separator;
    this.subjectPickerContainer = subjectPickerContainer;
    this.subjectPickerHeaderLayout = subjectPickerHeaderLayout;
    this.textLabel = textLabel;
    this.textWebview = textWebview;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectPickerLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params; the caller must place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectPickerLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is done below, and only with a non-null
    // parent.
    View root = inflater.inflate(R.layout.subject_picker_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectPickerLayoutViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With ten required lookups, a layout missing several views reports only the first one in this
    // order.
    missingId: {
      id = R.id.cancel;
      MooButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.list_state;
      ListStateLayout listState = rootView.findViewById(id);
      if (listState == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.send_button;
      MooText sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The root is reused without a lookup, leaving id at R.id.separator until the next step sets
      // it; a non-LinearLayout root fails here with ClassCastException.
      LinearLayout subjectPickerContainer = (LinearLayout) rootView;

      id = R.id.subject_picker_header_layout;
      RelativeLayout subjectPickerHeaderLayout = rootView.findViewById(id);
      if (subjectPickerHeaderLayout == null) {
        break missingId;
      }

      id = R.id.text_label;
      MooText textLabel = rootView.findViewById(id);
      if (textLabel == null) {
        break missingId;
      }

      // findViewById checks the root and then its descendants, so the web view may sit at any
      // depth.
      id = R.id.textWebview;
      MooWebView textWebview = rootView.findViewById(id);
      if (textWebview == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new SubjectPickerLayoutViewBinding((LinearLayout) rootView, cancel, cardView,
          listState, recyclerView, sendButton, separator, subjectPickerContainer,
          subjectPickerHeaderLayout, textLabel, textWebview, title);
    }
    // Example: if the first nine lookups succeed and title is absent, id is R.id.title, and
    // getResourceName turns it into the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
