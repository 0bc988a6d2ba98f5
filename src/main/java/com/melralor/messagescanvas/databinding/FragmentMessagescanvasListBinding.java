/*
 * Binds a layout whose root is a ConstraintLayout to typed public fields, so callers reach its
 * child views without repeated lookups. Callers get an instance only through inflate or bind.
 * inflate builds the view tree and hands it to bind. bind finds eight child views by ID and passes
 * them, with the root, to the private constructor. A missing child ends in a NullPointerException
 * naming the ID, so a binding that exists has every field set.
 */
package com.melralor.messagescanvas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.messagescanvas.R;

public final class FragmentMessagescanvasListBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot typed as ConstraintLayout. bind casts the
   * root to that type, so a layout with any other root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager categoryViewpager;

  @NonNull
  public final MooImage createMessages;

  @NonNull
  public final MooText inboxCount;

  @NonNull
  public final MooShape inboxHighlighter;

  @NonNull
  public final MooText inboxTab;

  @NonNull
  public final MooShape sentHighlighter;

  @NonNull
  public final MooText sentTab;

  @NonNull
  public final MooShape tabSeparator;

  /**
   * Private so that instances come only from bind, after every view has been checked non-null;
   * each argument is stored unchanged.
   */
  private FragmentMessagescanvasListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager categoryViewpager, @NonNull MooImage createMessages,
      @NonNull MooText inboxCount, @NonNull MooShape inboxHighlighter, @NonNull MooText inboxTab,
      @NonNull MooShape sentHighlighter, @NonNull MooText sentTab, @NonNull MooShape tabSeparator) {
    this.rootView = rootView;
    this.categoryViewpager = categoryViewpager;
    this.createMessages = createMessages;
    this.inboxCount = inboxCount;
    this.inboxHighlighter = inboxHighlighter;
    this.inboxTab = inboxTab;
    this.sentHighlighter = sentHighlighter;
    this.sentTab = sentTab;
    this.tabSeparator = tabSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagescanvasListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagescanvasListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than parent. A
    // given parent still supplies LayoutParams, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_messagescanvas_list, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagescanvasListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id is reassigned before each lookup, so on break it holds the ID that failed. Lookups run in
    // field order: if both inboxCount and sentTab are missing, the message names inboxCount.
    missingId: {
      id = R.id.categoryViewpager;
      ViewPager categoryViewpager = rootView.findViewById(id);
      if (categoryViewpager == null) {
        break missingId;
      }

      id = R.id.createMessages;
      MooImage createMessages = rootView.findViewById(id);
      if (createMessages == null) {
        break missingId;
      }

      id = R.id.inboxCount;
      MooText inboxCount = rootView.findViewById(id);
      if (inboxCount == null) {
        break missingId;
      }

      id = R.id.inboxHighlighter;
      MooShape inboxHighlighter = rootView.findViewById(id);
      if (inboxHighlighter == null) {
        break missingId;
      }

      id = R.id.inboxTab;
      MooText inboxTab = rootView.findViewById(id);
      if (inboxTab == null) {
        break missingId;
      }

      id = R.id.sentHighlighter;
      MooShape sentHighlighter = rootView.findViewById(id);
      if (sentHighlighter == null) {
        break missingId;
      }

      id = R.id.sentTab;
      MooText sentTab = rootView.findViewById(id);
      if (sentTab == null) {
        break missingId;
      }

      id = R.id.tabSeparator;
      MooShape tabSeparator = rootView.findViewById(id);
      if (tabSeparator == null) {
        break missingId;
      }

      return new FragmentMessagescanvasListBinding((ConstraintLayout) rootView, categoryViewpager,
          createMessages, inboxCount, inboxHighlighter, inboxTab, sentHighlighter, sentTab,
          tabSeparator);
    }
    // getResourceName gives the full package:type/entry name, for example one ending in
    // id/tabSeparator, which reads better than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
