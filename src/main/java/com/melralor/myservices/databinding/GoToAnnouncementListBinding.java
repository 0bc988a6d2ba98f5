/*
 * Binds the go_to_announcement_list layout, a CardView root holding a MooImage, a
 * ConstraintLayout, two MooText views and a LinearLayout. inflate creates the view tree,
 * optionally attaches it, and hands it to bind. bind looks up five children by ID and also stores
 * the root as goToAnnouncementList, so that field and getRoot() return the same CardView. The
 * first child that cannot be found ends binding with a NullPointerException naming its resource.
 */
package com.melralor.myservices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.myservices.R;

public final class GoToAnnouncementListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage announcementsLastgradesGotomodule;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooText dashAnnouncementsLastPageSubtitle;

  @NonNull
  public final MooText dashAnnouncementsLastpageTitle;

  @NonNull
  public final CardView goToAnnouncementList;

  @NonNull
  public final LinearLayout linearLayout2;

  private GoToAnnouncementListBinding(@NonNull CardView rootView,
      @NonNull MooImage announcementsLastgradesGotomodule, @NonNull ConstraintLayout constraint,
      @NonNull MooText dashAnnouncementsLastPageSubtitle,
      @NonNull MooText dashAnnouncementsLastpageTitle, @NonNull CardView goToAnnouncementList,
      @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.announcementsLastgradesGotomodule = announcementsLastgradesGotomodule;
    this.constraint = constraint;
    this.dashAnnouncementsLastPageSubtitle = dashAnnouncementsLastPageSubtitle;
    this.dashAnnouncementsLastpageTitle = dashAnnouncementsLastpageTitle;
    this.goToAnnouncementList = goToAnnouncementList;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GoToAnnouncementListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoToAnnouncementListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the returned view is this layout's CardView, not the parent;
    // attaching happens only in the branch below.
    View root = inflater.inflate(R.layout.go_to_announcement_list, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoToAnnouncementListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before findViewById, so leaving the block early leaves id naming the child
    // that was not found.
    missingId: {
      id = R.id.announcements_lastgrades_gotomodule;
      MooImage announcementsLastgradesGotomodule = rootView.findViewById(id);
      if (announcementsLastgradesGotomodule == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.dash_announcements_lastPage_subtitle;
      MooText dashAnnouncementsLastPageSubtitle = rootView.findViewById(id);
      if (dashAnnouncementsLastPageSubtitle == null) {
        break missingId;
      }

      id = R.id.dash_announcements_lastpage_title;
      MooText dashAnnouncementsLastpageTitle = rootView.findViewById(id);
      if (dashAnnouncementsLastpageTitle == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so this step cannot break out and does not
      // change id.
      CardView goToAnnouncementList = (CardView) rootView;

      // A missing linearLayout2 is reported as linearLayout2, because id is set here after the
      // root assignment above.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // Both the rootView and goToAnnouncementList arguments are the same CardView, cast from the
      // root; a non-CardView root fails with a ClassCastException.
      return new GoToAnnouncementListBinding((CardView) rootView, announcementsLastgradesGotomodule,
          constraint, dashAnnouncementsLastPageSubtitle, dashAnnouncementsLastpageTitle,
          goToAnnouncementList, linearLayout2);
    }
    // getResourceName returns the package:id/name form for the ID left in id, e.g. one ending in
    // id/constraint if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
