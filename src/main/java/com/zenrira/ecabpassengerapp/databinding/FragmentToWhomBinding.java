/*
 * Wraps an inflated fragment_to_whom layout, holding typed references to its root
 * CoordinatorLayout and eleven views found by ID beneath it. Callers get an instance from inflate,
 * which inflates the layout and hands the root to bind, or they call bind directly on a root they
 * already have. bind looks each view up in a fixed order. It either builds the object with every
 * reference set or throws naming the first ID it could not find, so every public field of an
 * instance is non-null.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentToWhomBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as the CoordinatorLayout that
   * bind casts the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton NextToHowMuch;

  @NonNull
  public final LinearLayout bottomSheetRoot;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final MaterialCardView noUserNotification;

  @NonNull
  public final TextView notificationMessage;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final TextInputEditText receiverInput;

  @NonNull
  public final LinearLayout receiverInputLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton toContact;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentToWhomBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton NextToHowMuch, @NonNull LinearLayout bottomSheetRoot,
      @NonNull FloatingActionButton closeFabButton, @NonNull LinearLayout headerLayout,
      @NonNull MaterialCardView noUserNotification, @NonNull TextView notificationMessage,
      @NonNull TextView notificationTitle, @NonNull TextInputEditText receiverInput,
      @NonNull LinearLayout receiverInputLayout, @NonNull TextView title,
      @NonNull ImageButton toContact) {
    this.rootView = rootView;
    this.NextToHowMuch = NextToHowMuch;
    this.bottomSheetRoot = bottomSheetRoot;
    this.closeFabButton = closeFabButton;
    this.headerLayout = headerLayout;
    this.noUserNotification = noUserNotification;
    this.notificationMessage = notificationMessage;
    this.notificationTitle = notificationTitle;
    this.receiverInput = receiverInput;
    this.receiverInputLayout = receiverInputLayout;
    this.title = title;
    this.toContact = toContact;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToWhomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and its root-level layout_
    // attributes are not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToWhomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach so that inflate returns the layout's own root rather than the
    // parent. The parent is still used to build the root's layout parameters. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_to_whom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToWhomBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break it is the first ID, in the order
    // below, whose view was missing, and the throw reports that one.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw; the block returns only when all eleven lookups succeed.
    missingId: {
      id = R.id.NextToHowMuch;
      MaterialButton NextToHowMuch = ViewBindings.findChildViewById(rootView, id);
      if (NextToHowMuch == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_root;
      LinearLayout bottomSheetRoot = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRoot == null) {
        break missingId;
      }

      id = R.id.close_fab_button;
      FloatingActionButton closeFabButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFabButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.no_user_notification;
      MaterialCardView noUserNotification = ViewBindings.findChildViewById(rootView, id);
      if (noUserNotification == null) {
        break missingId;
      }

      id = R.id.notification_message;
      TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.receiver_input;
      TextInputEditText receiverInput = ViewBindings.findChildViewById(rootView, id);
      if (receiverInput == null) {
        break missingId;
      }

      id = R.id.receiver_input_layout;
      LinearLayout receiverInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiverInputLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toContact;
      ImageButton toContact = ViewBindings.findChildViewById(rootView, id);
      if (toContact == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a CoordinatorLayout; any other root type
      // fails here with a ClassCastException even after all lookups have passed.
      return new FragmentToWhomBinding((CoordinatorLayout) rootView, NextToHowMuch, bottomSheetRoot,
          closeFabButton, headerLayout, noUserNotification, notificationMessage, notificationTitle,
          receiverInput, receiverInputLayout, title, toContact);
    }
    // Turns the numeric ID into its full resource name, for example
    // "com.zenrira.ecabpassengerapp:id/receiver_input", so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking one of these IDs therefore fails at bind time, before any field could be
    // read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
