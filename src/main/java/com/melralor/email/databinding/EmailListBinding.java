/*
 * Wraps the email_list layout, rooted at a ConstraintLayout, by the same path as the other
 * bindings. inflate builds the tree and passes the root to bind, which finds 44 child views by ID
 * in a fixed order. bind then either returns a binding holding all of them or throws, naming the
 * first missing ID. Most fields fall into five sets named draft, inbox, sent, spam and trash; each
 * has a MooText, a count MooText, a highlighter MooShape, a MooImage, a RelativeLayout and a
 * separator MooShape. A smaller more set sits beside a pager, a compose button, three guidelines
 * and a tab bar.
 */
package com.melralor.email.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.email.R;
import com.melralor.email.templates.list.ui.ViewPagerCustom;

public final class EmailListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of the draft set. The inbox, sent, spam and trash sets repeat the same roles of text,
   * count text, highlighter shape and image, so each set has a matching field for every role.
   */
  @NonNull
  public final MooText draft;

  @NonNull
  public final MooText draftCount;

  @NonNull
  public final MooShape draftHighlighter;

  @NonNull
  public final MooImage draftImage;

  /**
   * A FloatingActionButton from the Material Components library, bound by ID like any other view.
   */
  @NonNull
  public final FloatingActionButton emailCompose;

  /**
   * ViewPagerCustom comes from this module's templates.list.ui package. bind casts the found view
   * to it, so the layout must declare that class or a subclass.
   */
  @NonNull
  public final ViewPagerCustom emailPager;

  /**
   * Guidelines are ConstraintLayout positioning helpers that draw nothing. Holding them lets code
   * read or change their positions, and the layout must still contain all three (start, mid, end)
   * for bind to succeed.
   */
  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final MooText inbox;

  @NonNull
  public final MooText inboxCount;

  @NonNull
  public final MooShape inboxHighlighter;

  @NonNull
  public final MooImage inboxImage;

  @NonNull
  public final LinearLayout llEnd;

  @NonNull
  public final LinearLayout llStart;

  @NonNull
  public final Guideline midGuide;

  /**
   * The more set differs from the five mailbox sets: it has text, an image and its own
   * RelativeLayout, but no count, highlighter or separator, and it adds two Groups.
   */
  @NonNull
  public final MooText more;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so toggling
   * moreFirst or moreSecond shows or hides a whole set of views at once; which views those are is
   * fixed in the layout.
   */
  @NonNull
  public final Group moreFirst;

  @NonNull
  public final MooImage moreImage;

  @NonNull
  public final Group moreSecond;

  /**
   * One RelativeLayout for each of the five mailbox sets plus rlMore; each is a separate view from
   * the set's text and image fields.
   */
  @NonNull
  public final RelativeLayout rlDraft;

  @NonNull
  public final RelativeLayout rlInbox;

  @NonNull
  public final RelativeLayout rlMore;

  @NonNull
  public final RelativeLayout rlSent;

  @NonNull
  public final RelativeLayout rlSpam;

  @NonNull
  public final RelativeLayout rlTrash;

  @NonNull
  public final MooText sent;

  @NonNull
  public final MooText sentCount;

  @NonNull
  public final MooShape sentHighlighter;

  @NonNull
  public final MooImage sentImage;

  @NonNull
  public final MooShape seperatorDraft;

  @NonNull
  public final MooShape seperatorInbox;

  @NonNull
  public final MooShape seperatorSent;

  @NonNull
  public final MooShape seperatorSpam;

  @NonNull
  public final MooShape seperatorTrash;

  @NonNull
  public final MooText spam;

  @NonNull
  public final MooText spamCount;

  @NonNull
  public final MooShape spamHighlighter;

  @NonNull
  public final MooImage spamImage;

  @NonNull
  public final Guideline startGuide;

  /**
   * tabBar is a CardView found by ID and is distinct from the root ConstraintLayout; tabLabel is a
   * further nested ConstraintLayout.
   */
  @NonNull
  public final CardView tabBar;

  @NonNull
  public final ConstraintLayout tabLabel;

  @NonNull
  public final MooText trash;

  @NonNull
  public final MooText trashCount;

  @NonNull
  public final MooShape trashHighlighter;

  @NonNull
  public final MooImage trashImage;

  /**
   * Takes the root and 44 views in the same order that bind passes them. All arguments are
   * positional, so adding a view means changing this parameter list, the field list and the bind
   * call together.
   */
  private EmailListBinding(@NonNull ConstraintLayout rootView, @NonNull MooText draft,
      @NonNull MooText draftCount, @NonNull MooShape draftHighlighter, @NonNull MooImage draftImage,
      @NonNull FloatingActionButton emailCompose, @NonNull ViewPagerCustom emailPager,
      @NonNull Guideline endGuide, @NonNull MooText inbox, @NonNull MooText inboxCount,
      @NonNull MooShape inboxHighlighter, @NonNull MooImage inboxImage, @NonNull LinearLayout llEnd,
      @NonNull LinearLayout llStart, @NonNull Guideline midGuide, @NonNull MooText more,
      @NonNull Group moreFirst, @NonNull MooImage moreImage, @NonNull Group moreSecond,
      @NonNull RelativeLayout rlDraft, @NonNull RelativeLayout rlInbox,
      @NonNull RelativeLayout rlMore, @NonNull RelativeLayout rlSent,
      @NonNull RelativeLayout rlSpam, @NonNull RelativeLayout rlTrash, @NonNull MooText sent,
      @NonNull MooText sentCount, @NonNull MooShape sentHighlighter, @NonNull MooImage sentImage,
      @NonNull MooShape seperatorDraft, @NonNull MooShape seperatorInbox,
      @NonNull MooShape seperatorSent, @NonNull MooShape seperatorSpam,
      @NonNull MooShape seperatorTrash, @NonNull MooText spam, @NonNull MooText spamCount,
      @NonNull MooShape spamHighlighter, @NonNull MooImage spamImage,
      @NonNull Guideline startGuide, @NonNull CardView tabBar,
      @NonNull ConstraintLayout tabLabel, @NonNull MooText trash, @NonNull MooText trashCount,
      @NonNull MooShape trashHighlighter, @NonNull MooImage trashImage) {
    this.rootView = rootView;
    this.draft = draft;
    this.draftCount = draftCount;
    this.draftHighlighter = draftHighlighter;
    this.draftImage = draftImage;
    this.emailCompose = emailCompose;
    this.emailPager = emailPager;
    this.endGuide = endGuide;
    this.inbox = inbox;
    this.inboxCount = inboxCount;
    this.inboxHighlighter = inboxHighlighter;
    this.inboxImage = inboxImage;
    this.llEnd = llEnd;
    this.llStart = llStart;
    this.midGuide = midGuide;
    this.more = more;
    this.moreFirst = moreFirst;
    this.moreImage = moreImage;
    this.moreSecond = moreSecond;
    this.rlDraft = rlDraft;
    this.rlInbox = rlInbox;
    this.rlMore = rlMore;
    this.rlSent = rlSent;
    this.rlSpam = rlSpam;
    this.rlTrash = rlTrash;
    this.sent = sent;
    this.sentCount = sentCount;
    this.sentHighlighter = sentHighlighter;
    this.sentImage = sentImage;
    this.seperatorDraft = seperatorDraft;
    this.seperatorInbox = seperatorInbox;
    this.seperatorSent = seperatorSent;
    this.seperatorSpam = seperatorSpam;
    this.seperatorTrash = seperatorTrash;
    this.spam = spam;
    this.spamCount = spamCount;
    this.spamHighlighter = spamHighlighter;
    this.spamImage = spamImage;
    this.startGuide = startGuide;
    this.tabBar = tabBar;
    this.tabLabel = tabLabel;
    this.trash = trash;
    this.trashCount = trashCount;
    this.trashHighlighter = trashHighlighter;
    this.trashImage = trashImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; passing parent only lets the inflater build layout
    // parameters. The manual addView below keeps bind working on the ConstraintLayout root rather
    // than on the parent that attachToRoot true would return.
    View root = inflater.inflate(R.layout.email_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each lookup assigns id before searching, so at any break id names the missing view; reaching
    // the end of the block means all 44 lookups succeeded.
    missingId: {
      id = R.id.draft;
      MooText draft = rootView.findViewById(id);
      if (draft == null) {
        break missingId;
      }

      id = R.id.draftCount;
      MooText draftCount = rootView.findViewById(id);
      if (draftCount == null) {
        break missingId;
      }

      id = R.id.draftHighlighter;
      MooShape draftHighlighter = rootView.findViewById(id);
      if (draftHighlighter == null) {
        break missingId;
      }

      id = R.id.draftImage;
      MooImage draftImage = rootView.findViewById(id);
      if (draftImage == null) {
        break missingId;
      }

      id = R.id.emailCompose;
      FloatingActionButton emailCompose = rootView.findViewById(id);
      if (emailCompose == null) {
        break missingId;
      }

      id = R.id.emailPager;
      ViewPagerCustom emailPager = rootView.findViewById(id);
      if (emailPager == null) {
        break missingId;
      }

      // The resource IDs end_guide, mid_guide, more_first, more_second, seperator_draft,
      // seperator_trash, start_guide and tab_label use underscores, unlike their camelCase fields,
      // so error messages show the underscored name.
      id = R.id.end_guide;
      Guideline endGuide = rootView.findViewById(id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.inbox;
      MooText inbox = rootView.findViewById(id);
      if (inbox == null) {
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

      id = R.id.inboxImage;
      MooImage inboxImage = rootView.findViewById(id);
      if (inboxImage == null) {
        break missingId;
      }

      id = R.id.llEnd;
      LinearLayout llEnd = rootView.findViewById(id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.llStart;
      LinearLayout llStart = rootView.findViewById(id);
      if (llStart == null) {
        break missingId;
      }

      id = R.id.mid_guide;
      Guideline midGuide = rootView.findViewById(id);
      if (midGuide == null) {
        break missingId;
      }

      id = R.id.more;
      MooText more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = R.id.more_first;
      Group moreFirst = rootView.findViewById(id);
      if (moreFirst == null) {
        break missingId;
      }

      id = R.id.moreImage;
      MooImage moreImage = rootView.findViewById(id);
      if (moreImage == null) {
        break missingId;
      }

      id = R.id.more_second;
      Group moreSecond = rootView.findViewById(id);
      if (moreSecond == null) {
        break missingId;
      }

      id = R.id.rlDraft;
      RelativeLayout rlDraft = rootView.findViewById(id);
      if (rlDraft == null) {
        break missingId;
      }

      id = R.id.rlInbox;
      RelativeLayout rlInbox = rootView.findViewById(id);
      if (rlInbox == null) {
        break missingId;
      }

      id = R.id.rlMore;
      RelativeLayout rlMore = rootView.findViewById(id);
      if (rlMore == null) {
        break missingId;
      }

      id = R.id.rlSent;
      RelativeLayout rlSent = rootView.findViewById(id);
      if (rlSent == null) {
        break missingId;
      }

      id = R.id.rlSpam;
      RelativeLayout rlSpam = rootView.findViewById(id);
      if (rlSpam == null) {
        break missingId;
      }

      id = R.id.rlTrash;
      RelativeLayout rlTrash = rootView.findViewById(id);
      if (rlTrash == null) {
        break missingId;
      }

      id = R.id.sent;
      MooText sent = rootView.findViewById(id);
      if (sent == null) {
        break missingId;
      }

      id = R.id.sentCount;
      MooText sentCount = rootView.findViewById(id);
      if (sentCount == null) {
        break missingId;
      }

      id = R.id.sentHighlighter;
      MooShape sentHighlighter = rootView.findViewById(id);
      if (sentHighlighter == null) {
        break missingId;
      }

      id = R.id.sentImage;
      MooImage sentImage = rootView.findViewById(id);
      if (sentImage == null) {
        break missingId;
      }

      id = R.id.seperator_draft;
      MooShape seperatorDraft = rootView.findViewById(id);
      if (seperatorDraft == null) {
        break missingId;
      }

      id = R.id.seperatorInbox;
      MooShape seperatorInbox = rootView.findViewById(id);
      if (seperatorInbox == null) {
        break missingId;
      }

      id = R.id.seperatorSent;
      MooShape seperatorSent = rootView.findViewById(id);
      if (seperatorSent == null) {
        break missingId;
      }

      id = R.id.seperatorSpam;
      MooShape seperatorSpam = rootView.findViewById(id);
      if (seperatorSpam == null) {
        break missingId;
      }

      id = R.id.seperator_trash;
      MooShape seperatorTrash = rootView.findViewById(id);
      if (seperatorTrash == null) {
        break missingId;
      }

      id = R.id.spam;
      MooText spam = rootView.findViewById(id);
      if (spam == null) {
        break missingId;
      }

      id = R.id.spamCount;
      MooText spamCount = rootView.findViewById(id);
      if (spamCount == null) {
        break missingId;
      }

      id = R.id.spamHighlighter;
      MooShape spamHighlighter = rootView.findViewById(id);
      if (spamHighlighter == null) {
        break missingId;
      }

      id = R.id.spamImage;
      MooImage spamImage = rootView.findViewById(id);
      if (spamImage == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = rootView.findViewById(id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.tabBar;
      CardView tabBar = rootView.findViewById(id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tab_label;
      ConstraintLayout tabLabel = rootView.findViewById(id);
      if (tabLabel == null) {
        break missingId;
      }

      id = R.id.trash;
      MooText trash = rootView.findViewById(id);
      if (trash == null) {
        break missingId;
      }

      id = R.id.trashCount;
      MooText trashCount = rootView.findViewById(id);
      if (trashCount == null) {
        break missingId;
      }

      id = R.id.trashHighlighter;
      MooShape trashHighlighter = rootView.findViewById(id);
      if (trashHighlighter == null) {
        break missingId;
      }

      id = R.id.trashImage;
      MooImage trashImage = rootView.findViewById(id);
      if (trashImage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a lookup; a layout whose root is another type
      // throws ClassCastException here, after every child was found.
      return new EmailListBinding((ConstraintLayout) rootView, draft, draftCount, draftHighlighter,
          draftImage, emailCompose, emailPager, endGuide, inbox, inboxCount, inboxHighlighter,
          inboxImage, llEnd, llStart, midGuide, more, moreFirst, moreImage, moreSecond, rlDraft,
          rlInbox, rlMore, rlSent, rlSpam, rlTrash, sent, sentCount, sentHighlighter, sentImage,
          seperatorDraft, seperatorInbox, seperatorSent, seperatorSpam, seperatorTrash, spam,
          spamCount, spamHighlighter, spamImage, startGuide, tabBar, tabLabel, trash, trashCount,
          trashHighlighter, trashImage);
    }
    // Example: a layout missing only rlSpam passes the 22 lookups before it and breaks with id set
    // to R.id.rlSpam. The message then ends with id/rlSpam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
