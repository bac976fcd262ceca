/*
 * Binds the waiting-for-driver bottom sheet layout to final fields for its header, loading section
 * with progress bar and text, statistics row, status texts and the cancel and retry buttons. Both
 * inflate overloads delegate to bind, which resolves thirteen children by id in a fixed order and
 * throws on the first absent one. The fourteenth view field, waitForDriverSheet, is not looked up
 * at all: bind fills it with the root itself, so it and getRoot return the same object.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.R;

public final class BottomSheetWaitingForDriverBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; waitForDriverSheet refers to this same
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelRequestButton;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dragger;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout loadingSection;

  @NonNull
  public final MaterialButton retryRequestButton;

  @NonNull
  public final ProgressBar searchProgressBar;

  @NonNull
  public final TextView searchingText;

  @NonNull
  public final TextView statDriversCount;

  @NonNull
  public final TextView statRadius;

  @NonNull
  public final TextView statSearchTime;

  @NonNull
  public final LinearLayout statsRow;

  @NonNull
  public final TextView statusSubtitle;

  @NonNull
  public final TextView statusTitle;

  /**
   * Same object as rootView, set from the root in bind rather than from a child lookup, so no id
   * check applies to it.
   */
  @NonNull
  public final ConstraintLayout waitForDriverSheet;

  private BottomSheetWaitingForDriverBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelRequestButton, @NonNull View dragger,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout loadingSection,
      @NonNull MaterialButton retryRequestButton, @NonNull ProgressBar searchProgressBar,
      @NonNull TextView searchingText, @NonNull TextView statDriversCount,
      @NonNull TextView statRadius, @NonNull TextView statSearchTime, @NonNull LinearLayout statsRow,
      @NonNull TextView statusSubtitle, @NonNull TextView statusTitle,
      @NonNull ConstraintLayout waitForDriverSheet) {
    this.rootView = rootView;
    this.cancelRequestButton = cancelRequestButton;
    this.dragger = dragger;
    this.headerLayout = headerLayout;
    this.loadingSection = loadingSection;
    this.retryRequestButton = retryRequestButton;
    this.searchProgressBar = searchProgressBar;
    this.searchingText = searchingText;
    this.statDriversCount = statDriversCount;
    this.statRadius = statRadius;
    this.statSearchTime = statSearchTime;
    this.statsRow = statsRow;
    this.statusSubtitle = statusSubtitle;
    this.statusTitle = statusTitle;
    this.waitForDriverSheet = waitForDriverSheet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetWaitingForDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attaching; the root gets no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetWaitingForDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets the inflater set up the root's layout params, and false defers
    // attaching to the check below; parent must be non-null if attachToParent is true, as addView
    // is called on it.
    View root = inflater.inflate(R.layout.bottom_sheet_waiting_for_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetWaitingForDriverBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a null result breaks out with that id
    // ready for the message. The first missing child in this order wins: if both
    // search_progress_bar and status_title are absent, search_progress_bar is reported.
    missingId: {
      id = R.id.cancel_request_button;
      MaterialButton cancelRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelRequestButton == null) {
        break missingId;
      }

      id = R.id.dragger;
      View dragger = ViewBindings.findChildViewById(rootView, id);
      if (dragger == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.loading_section;
      LinearLayout loadingSection = ViewBindings.findChildViewById(rootView, id);
      if (loadingSection == null) {
        break missingId;
      }

      id = R.id.retry_request_button;
      MaterialButton retryRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (retryRequestButton == null) {
        break missingId;
      }

      id = R.id.search_progress_bar;
      ProgressBar searchProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressBar == null) {
        break missingId;
      }

      id = R.id.searching_text;
      TextView searchingText = ViewBindings.findChildViewById(rootView, id);
      if (searchingText == null) {
        break missingId;
      }

      id = R.id.stat_drivers_count;
      TextView statDriversCount = ViewBindings.findChildViewById(rootView, id);
      if (statDriversCount == null) {
        break missingId;
      }

      id = R.id.stat_radius;
      TextView statRadius = ViewBindings.findChildViewById(rootView, id);
      if (statRadius == null) {
        break missingId;
      }

      id = R.id.stat_search_time;
      TextView statSearchTime = ViewBindings.findChildViewById(rootView, id);
      if (statSearchTime == null) {
        break missingId;
      }

      id = R.id.stats_row;
      LinearLayout statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }

      id = R.id.status_subtitle;
      TextView statusSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (statusSubtitle == null) {
        break missingId;
      }

      id = R.id.status_title;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // Cast of the root itself; a root that is not a ConstraintLayout throws ClassCastException
      // here, after all thirteen children were found, instead of producing the missing-view
      // message.
      ConstraintLayout waitForDriverSheet = (ConstraintLayout) rootView;

      // rootView and waitForDriverSheet are passed as the same object, so both fields point at one
      // view.
      return new BottomSheetWaitingForDriverBinding((ConstraintLayout) rootView, cancelRequestButton,
          dragger, headerLayout, loadingSection, retryRequestButton, searchProgressBar, searchingText,
          statDriversCount, statRadius, statSearchTime, statsRow, statusSubtitle, statusTitle,
          waitForDriverSheet);
    }
    // Only reached via a break; the resource name of the failed id is put into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
