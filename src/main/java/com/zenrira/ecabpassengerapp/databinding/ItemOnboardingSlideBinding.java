/*
 * Gives typed access to the item_onboarding_slide layout: a LinearLayout root holding a title, a
 * description, an image and a Lottie animation view. inflate creates the tree and calls bind. bind
 * finds the four children by ID and fails on the first absent one, naming it. Otherwise it
 * constructs an instance whose public final fields are fixed for its lifetime.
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

import com.airbnb.lottie.LottieAnimationView;
import com.zenrira.ecabpassengerapp.R;

public final class ItemOnboardingSlideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView slideDescription;

  @NonNull
  public final ImageView slideImage;

  /**
   * Typed as the Lottie library's LottieAnimationView, so the slide_lottie view in the layout must
   * be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView slideLottie;

  @NonNull
  public final TextView slideTitle;

  private ItemOnboardingSlideBinding(@NonNull LinearLayout rootView,
      @NonNull TextView slideDescription, @NonNull ImageView slideImage,
      @NonNull LottieAnimationView slideLottie, @NonNull TextView slideTitle) {
    this.rootView = rootView;
    this.slideDescription = slideDescription;
    this.slideImage = slideImage;
    this.slideLottie = slideLottie;
    this.slideTitle = slideTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnboardingSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnboardingSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's root rather than the parent. Attaching
    // happens below only on request, with a parent required then.
    View root = inflater.inflate(R.layout.item_onboarding_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnboardingSlideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check records its ID before searching, so a break leaves id at the view that was not
    // found.
    missingId: {
      id = R.id.slide_description;
      TextView slideDescription = ViewBindings.findChildViewById(rootView, id);
      if (slideDescription == null) {
        break missingId;
      }

      id = R.id.slide_image;
      ImageView slideImage = ViewBindings.findChildViewById(rootView, id);
      if (slideImage == null) {
        break missingId;
      }

      // If slide_description and slide_image are found but slide_lottie is not, id stays at
      // R.id.slide_lottie and slide_title is never searched.
      id = R.id.slide_lottie;
      LottieAnimationView slideLottie = ViewBindings.findChildViewById(rootView, id);
      if (slideLottie == null) {
        break missingId;
      }

      id = R.id.slide_title;
      TextView slideTitle = ViewBindings.findChildViewById(rootView, id);
      if (slideTitle == null) {
        break missingId;
      }

      // The root is cast directly, so a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new ItemOnboardingSlideBinding((LinearLayout) rootView, slideDescription, slideImage,
          slideLottie, slideTitle);
    }
    // Converts the stored ID to its resource name, such as package:id/slide_lottie, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
