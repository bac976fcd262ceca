/*
 * Binds the pool request card layout, whose root must be a MaterialCardView. inflate builds the
 * tree, and bind finds the accept and decline buttons plus five text views by id. It stores them,
 * with the root, in a holder whose fields are final. Lookups run in a fixed order, so when several
 * ids are absent only the first in that order is reported. Callers read and change the views
 * through the public fields; the holder keeps no other state.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class DialogPoolRequestBinding implements ViewBinding {
  /**
   * Card at the top of the layout, handed out by getRoot so it can be added to a window or
   * container.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton acceptBtn;

  @NonNull
  public final MaterialButton declineBtn;

  @NonNull
  public final TextView detourText;

  @NonNull
  public final TextView poolerName;

  @NonNull
  public final TextView routeMatch;

  @NonNull
  public final TextView savingsText;

  @NonNull
  public final TextView timerText;

  private DialogPoolRequestBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton acceptBtn, @NonNull MaterialButton declineBtn,
      @NonNull TextView detourText, @NonNull TextView poolerName, @NonNull TextView routeMatch,
      @NonNull TextView savingsText, @NonNull TextView timerText) {
    this.rootView = rootView;
    this.acceptBtn = acceptBtn;
    this.declineBtn = declineBtn;
    this.detourText = detourText;
    this.poolerName = poolerName;
    this.routeMatch = routeMatch;
    this.savingsText = savingsText;
    this.timerText = timerText;
  }

  @NonNull
  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPoolRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPoolRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached and the root is added afterwards. So when
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_pool_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPoolRequestBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the view that was not found.
      // For example, if only detour_text is absent, both buttons are found, the third lookup
      // breaks, and the message names detour_text.
      id = R.id.accept_btn;
      MaterialButton acceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptBtn == null) {
        break missingId;
      }

      id = R.id.decline_btn;
      MaterialButton declineBtn = ViewBindings.findChildViewById(rootView, id);
      if (declineBtn == null) {
        break missingId;
      }

      id = R.id.detour_text;
      TextView detourText = ViewBindings.findChildViewById(rootView, id);
      if (detourText == null) {
        break missingId;
      }

      id = R.id.pooler_name;
      TextView poolerName = ViewBindings.findChildViewById(rootView, id);
      if (poolerName == null) {
        break missingId;
      }

      id = R.id.route_match;
      TextView routeMatch = ViewBindings.findChildViewById(rootView, id);
      if (routeMatch == null) {
        break missingId;
      }

      id = R.id.savings_text;
      TextView savingsText = ViewBindings.findChildViewById(rootView, id);
      if (savingsText == null) {
        break missingId;
      }

      id = R.id.timer_text;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root is some other view type.
      return new DialogPoolRequestBinding((MaterialCardView) rootView, acceptBtn, declineBtn,
          detourText, poolerName, routeMatch, savingsText, timerText);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
