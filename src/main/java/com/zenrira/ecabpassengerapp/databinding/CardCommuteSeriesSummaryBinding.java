/*
 * Gives typed access to the card_commute_series_summary layout: a card root and six child views.
 * Both inflate methods inflate the layout, may add it to a parent, and pass the root to bind. bind
 * looks up each required view in a fixed order and builds the binding only if every view is found.
 * If a view is absent, bind throws a NullPointerException that names the first missing id, so a
 * caller never gets a partly filled binding.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zenrira.ecabpassengerapp.R;

public final class CardCommuteSeriesSummaryBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the root for this field and for commuteSeriesCard, so both
   * refer to the same card.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView commuteSeriesCard;

  @NonNull
  public final TextView seriesCompletionText;

  @NonNull
  public final TextView seriesDateRange;

  @NonNull
  public final TextView seriesNextRideHint;

  @NonNull
  public final LinearProgressIndicator seriesProgressBar;

  @NonNull
  public final Chip seriesStatusChip;

  @NonNull
  public final TextView seriesTitle;

  /**
   * Private, so an instance can only come from bind, after every lookup has succeeded.
   */
  private CardCommuteSeriesSummaryBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView commuteSeriesCard, @NonNull TextView seriesCompletionText,
      @NonNull TextView seriesDateRange, @NonNull TextView seriesNextRideHint,
      @NonNull LinearProgressIndicator seriesProgressBar, @NonNull Chip seriesStatusChip,
      @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.commuteSeriesCard = commuteSeriesCard;
    this.seriesCompletionText = seriesCompletionText;
    this.seriesDateRange = seriesDateRange;
    this.seriesNextRideHint = seriesNextRideHint;
    this.seriesProgressBar = seriesProgressBar;
    this.seriesStatusChip = seriesStatusChip;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardCommuteSeriesSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardCommuteSeriesSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root rather than the parent.
    // The parent only supplies layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.card_commute_series_summary, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardCommuteSeriesSummaryBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      // The root has to be a MaterialCardView; any other root type fails this cast with
      // ClassCastException before any child is looked up.
      MaterialCardView commuteSeriesCard = (MaterialCardView) rootView;

      id = R.id.series_completion_text;
      TextView seriesCompletionText = ViewBindings.findChildViewById(rootView, id);
      if (seriesCompletionText == null) {
        break missingId;
      }

      id = R.id.series_date_range;
      TextView seriesDateRange = ViewBindings.findChildViewById(rootView, id);
      if (seriesDateRange == null) {
        break missingId;
      }

      id = R.id.series_next_ride_hint;
      TextView seriesNextRideHint = ViewBindings.findChildViewById(rootView, id);
      if (seriesNextRideHint == null) {
        break missingId;
      }

      id = R.id.series_progress_bar;
      LinearProgressIndicator seriesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (seriesProgressBar == null) {
        break missingId;
      }

      id = R.id.series_status_chip;
      Chip seriesStatusChip = ViewBindings.findChildViewById(rootView, id);
      if (seriesStatusChip == null) {
        break missingId;
      }

      id = R.id.series_title;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      return new CardCommuteSeriesSummaryBinding((MaterialCardView) rootView, commuteSeriesCard,
          seriesCompletionText, seriesDateRange, seriesNextRideHint, seriesProgressBar,
          seriesStatusChip, seriesTitle);
    }
    // For example, if series_date_range is missing, getResourceName turns the saved id into its
    // full name, <package>:id/series_date_range, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
