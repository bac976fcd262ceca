/*
 * Binds the activity_qr_checkin layout, whose root must be a `LinearLayout`, to typed references
 * for its seven required views. Either `inflate` method builds the tree and hands it to `bind`,
 * and `bind` can also be called on a tree that already exists. `bind` finds each view by id, stops
 * at the first one missing and throws a `NullPointerException` carrying that id's resource name. A
 * binding therefore exists only when all seven views are present.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.BarcodeView;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityQrCheckinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Typed as `BarcodeView`, so the view under barcode_scanner must be that class or a subclass.
   * Otherwise the typed assignment in `bind` throws `ClassCastException`.
   */
  @NonNull
  public final BarcodeView barcodeScanner;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final LinearLayout errorState;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView successMessage;

  @NonNull
  public final LinearLayout successState;

  private ActivityQrCheckinBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull BarcodeView barcodeScanner, @NonNull TextView errorMessage,
      @NonNull LinearLayout errorState, @NonNull MaterialButton retryButton,
      @NonNull TextView successMessage, @NonNull LinearLayout successState) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.barcodeScanner = barcodeScanner;
    this.errorMessage = errorMessage;
    this.errorState = errorState;
    this.retryButton = retryButton;
    this.successMessage = successMessage;
    this.successState = successState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against `parent` gives the root layout params of the parent's type. Never letting
    // the inflater attach keeps the returned view as the layout root.
    View root = inflater.inflate(R.layout.activity_qr_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCheckinBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in field-name order: back_button, barcode_scanner, error_message, error_state,
      // retry_button, success_message, success_state. The first null in that order decides the
      // reported id.
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.barcode_scanner;
      BarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.error_state;
      LinearLayout errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.success_message;
      TextView successMessage = ViewBindings.findChildViewById(rootView, id);
      if (successMessage == null) {
        break missingId;
      }

      id = R.id.success_state;
      LinearLayout successState = ViewBindings.findChildViewById(rootView, id);
      if (successState == null) {
        break missingId;
      }

      // Every lookup succeeded, so all seven references are non-null. The root cast throws
      // `ClassCastException` if the root is not a `LinearLayout`.
      return new ActivityQrCheckinBinding((LinearLayout) rootView, backButton, barcodeScanner,
          errorMessage, errorState, retryButton, successMessage, successState);
    }
    // Example: with only retry_button absent, the four earlier lookups pass, `id` holds
    // `R.id.retry_button`, and the message ends in its resource name, in the form
    // package:id/retry_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
