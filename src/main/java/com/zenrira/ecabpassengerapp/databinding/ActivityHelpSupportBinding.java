/*
 * Binds the help-and-support layout to typed fields: inflate builds the view tree from the layout
 * resource and passes its root to bind, which looks up seven child views by id and hands them,
 * with the root, to the private constructor. bind stops at the first view it cannot find and
 * throws, so a binding that is returned has every field set. The root LinearLayout is stored
 * twice, as rootView and as main.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityHelpSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout emailContainer;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialButton sendMessageBtn;

  @NonNull
  public final TextInputEditText subjectInput;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityHelpSupportBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn,
      @NonNull LinearLayout emailContainer, @NonNull LinearLayout main,
      @NonNull TextInputEditText messageInput, @NonNull LinearLayout phoneContainer,
      @NonNull ScrollView scrollView, @NonNull MaterialButton sendMessageBtn,
      @NonNull TextInputEditText subjectInput) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.emailContainer = emailContainer;
    this.main = main;
    this.messageInput = messageInput;
    this.phoneContainer = phoneContainer;
    this.scrollView = scrollView;
    this.sendMessageBtn = sendMessageBtn;
    this.subjectInput = subjectInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; the parent only supplies the root's layout params, and any
    // attaching is done by the addView below.
    View root = inflater.inflate(R.layout.activity_help_support, parent, false);
    // With attachToParent true, parent must not be null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpSupportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // Lookups run in this fixed order and the first miss ends the block, so with both back_btn and
    // subject_input absent the message names back_btn only.
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.email_container;
      LinearLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      // main is the root itself, taken by a cast rather than a lookup; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.message_input;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.send_message_btn;
      MaterialButton sendMessageBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageBtn == null) {
        break missingId;
      }

      id = R.id.subject_input;
      TextInputEditText subjectInput = ViewBindings.findChildViewById(rootView, id);
      if (subjectInput == null) {
        break missingId;
      }

      return new ActivityHelpSupportBinding((LinearLayout) rootView, backBtn, emailContainer, main,
          messageInput, phoneContainer, scrollView, sendMessageBtn, subjectInput);
    }
    // getResourceName turns the numeric id into a package:type/entry name, such as
    // com.zenrira.ecabpassengerapp:id/back_btn, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
