/*
 * Gives typed access to the dialog_add_place layout: a ConstraintLayout root plus eighteen
 * required children, including a search card with a text input, a RecyclerView, three Lottie
 * animations and separate loading, empty, error and content layouts. inflate creates the tree,
 * optionally adds it to a parent, and passes the root to bind. bind casts the root first, then
 * looks up each child in a fixed order. It throws a NullPointerException naming the first id not
 * found, so no binding is returned with a null field.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class DialogAddPlaceBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same object for bottomSheetRoot, so the two fields always
   * point to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The layout root itself, not a child found by id; bind gets it by casting rootView.
   */
  @NonNull
  public final ConstraintLayout bottomSheetRoot;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LottieAnimationView errorAnimation;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final RecyclerView lists;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final EditText locationInput;

  @NonNull
  public final ImageView locationPin;

  @NonNull
  public final LottieAnimationView noResultAnimation;

  @NonNull
  public final TextView requestTitle;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final LinearLayout setOnMapRow;

  @NonNull
  public final TextView tvEmptyTitle;

  /**
   * Private, so the only route to an instance is bind, after every lookup has succeeded.
   */
  private DialogAddPlaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetRoot, @NonNull MaterialButton btnRetry,
      @NonNull ImageButton closeButton, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout emptyLayout, @NonNull LottieAnimationView errorAnimation,
      @NonNull LinearLayout errorLayout, @NonNull TextView errorMessage, @NonNull RecyclerView lists,
      @NonNull LottieAnimationView loadingAnimation, @NonNull LinearLayout loadingLayout,
      @NonNull EditText locationInput, @NonNull ImageView locationPin,
      @NonNull LottieAnimationView noResultAnimation, @NonNull TextView requestTitle,
      @NonNull MaterialCardView searchCard, @NonNull LinearLayout setOnMapRow,
      @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.bottomSheetRoot = bottomSheetRoot;
    this.btnRetry = btnRetry;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.errorAnimation = errorAnimation;
    this.errorLayout = errorLayout;
    this.errorMessage = errorMessage;
    this.lists = lists;
    this.loadingAnimation = loadingAnimation;
    this.loadingLayout = loadingLayout;
    this.locationInput = locationInput;
    this.locationPin = locationPin;
    this.noResultAnimation = noResultAnimation;
    this.requestTitle = requestTitle;
    this.searchCard = searchCard;
    this.setOnMapRow = setOnMapRow;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root is left without container layout
   * params.
   */
  @NonNull
  public static DialogAddPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the dialog root rather than the parent.
    // This is the view bind expects.
    View root = inflater.inflate(R.layout.dialog_add_place, parent, false);
    // Adding to the parent by hand means a true attachToParent needs a non-null parent, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddPlaceBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when the labeled block is left early it holds the missing
    // view's id.
    int id;
    missingId: {
      // The root is cast before any child lookup. A root that is not a ConstraintLayout fails here
      // with ClassCastException, before any missing-child check.
      ConstraintLayout bottomSheetRoot = (ConstraintLayout) rootView;

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The same id constants (errorAnimation, noResultAnimation, btnRetry, tvEmptyTitle) also
      // appear in CheckBinding. Each lookup searches only under the root passed in, so the two
      // layouts resolve them separately.
      id = R.id.errorAnimation;
      LottieAnimationView errorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (errorAnimation == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.lists;
      // Returns null when no view under the root has this id. On a non-null result, the assignment
      // casts to RecyclerView and throws ClassCastException if the view has another type.
      RecyclerView lists = ViewBindings.findChildViewById(rootView, id);
      if (lists == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.location_input;
      EditText locationInput = ViewBindings.findChildViewById(rootView, id);
      if (locationInput == null) {
        break missingId;
      }

      id = R.id.location_pin;
      ImageView locationPin = ViewBindings.findChildViewById(rootView, id);
      if (locationPin == null) {
        break missingId;
      }

      id = R.id.noResultAnimation;
      LottieAnimationView noResultAnimation = ViewBindings.findChildViewById(rootView, id);
      if (noResultAnimation == null) {
        break missingId;
      }

      id = R.id.request_title;
      TextView requestTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestTitle == null) {
        break missingId;
      }

      id = R.id.search_card;
      MaterialCardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.set_on_map_row;
      LinearLayout setOnMapRow = ViewBindings.findChildViewById(rootView, id);
      if (setOnMapRow == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views. rootView is passed a
      // second time as bottomSheetRoot.
      return new DialogAddPlaceBinding((ConstraintLayout) rootView, bottomSheetRoot, btnRetry,
          closeButton, contentLayout, emptyLayout, errorAnimation, errorLayout, errorMessage, lists,
          loadingAnimation, loadingLayout, locationInput, locationPin, noResultAnimation,
          requestTitle, searchCard, setOnMapRow, tvEmptyTitle);
    }
    // For example, if set_on_map_row is absent, id still holds R.id.set_on_map_row. The message
    // then ends with its full name, <package>:id/set_on_map_row.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
