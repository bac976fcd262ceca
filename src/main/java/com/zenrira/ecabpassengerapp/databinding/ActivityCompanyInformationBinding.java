/*
 * Holds typed references to the company information layout's views, which include separate
 * containers for loading, linking a company code, pending approval, rejection and the linked
 * company's details, along with their buttons, text fields and a swipe-to-refresh wrapper. inflate
 * reads the layout resource and passes the tree to bind, which finds each view by id under the
 * root LinearLayout in a fixed order and throws on the first one absent. The main field is the
 * root itself, so it needs no lookup and cannot fail.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityCompanyInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final MaterialButton btnCancelRequest;

  @NonNull
  public final MaterialButton btnLinkCompany;

  @NonNull
  public final MaterialButton btnTryAgain;

  @NonNull
  public final TextInputEditText etCompanyCode;

  /**
   * Declared as a ScrollView, unlike the other state containers, which are LinearLayouts; the view
   * with this id must be of that type or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ScrollView layoutCompanyInfo;

  @NonNull
  public final LinearLayout layoutLinkCompany;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutPendingApproval;

  @NonNull
  public final LinearLayout layoutRejectedState;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView pendingCompanyName;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvRejectionReason;

  /**
   * Private, so every instance comes from bind after all fourteen looked-up views were found.
   */
  private ActivityCompanyInformationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backBtn, @NonNull MaterialButton btnCancelRequest,
      @NonNull MaterialButton btnLinkCompany, @NonNull MaterialButton btnTryAgain,
      @NonNull TextInputEditText etCompanyCode, @NonNull ScrollView layoutCompanyInfo,
      @NonNull LinearLayout layoutLinkCompany, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout layoutPendingApproval, @NonNull LinearLayout layoutRejectedState,
      @NonNull LinearLayout main, @NonNull TextView pendingCompanyName,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvCompanyName,
      @NonNull TextView tvRejectionReason) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnCancelRequest = btnCancelRequest;
    this.btnLinkCompany = btnLinkCompany;
    this.btnTryAgain = btnTryAgain;
    this.etCompanyCode = etCompanyCode;
    this.layoutCompanyInfo = layoutCompanyInfo;
    this.layoutLinkCompany = layoutLinkCompany;
    this.layoutLoading = layoutLoading;
    this.layoutPendingApproval = layoutPendingApproval;
    this.layoutRejectedState = layoutRejectedState;
    this.main = main;
    this.pendingCompanyName = pendingCompanyName;
    this.swipeRefresh = swipeRefresh;
    this.tvCompanyName = tvCompanyName;
    this.tvRejectionReason = tvRejectionReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompanyInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent, so the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanyInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; the view is added just when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_company_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompanyInformationBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the constructor call at the end of this labeled block and falls through to
    // the error code after it.
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_cancel_request;
      MaterialButton btnCancelRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelRequest == null) {
        break missingId;
      }

      id = R.id.btn_link_company;
      MaterialButton btnLinkCompany = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkCompany == null) {
        break missingId;
      }

      id = R.id.btn_try_again;
      MaterialButton btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.et_company_code;
      TextInputEditText etCompanyCode = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyCode == null) {
        break missingId;
      }

      id = R.id.layout_company_info;
      ScrollView layoutCompanyInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCompanyInfo == null) {
        break missingId;
      }

      id = R.id.layout_link_company;
      LinearLayout layoutLinkCompany = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkCompany == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layout_pending_approval;
      LinearLayout layoutPendingApproval = ViewBindings.findChildViewById(rootView, id);
      if (layoutPendingApproval == null) {
        break missingId;
      }

      id = R.id.layout_rejected_state;
      LinearLayout layoutRejectedState = ViewBindings.findChildViewById(rootView, id);
      if (layoutRejectedState == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so this step cannot trigger the missing-id exit.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.pending_company_name;
      TextView pendingCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (pendingCompanyName == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_company_name;
      TextView tvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tv_rejection_reason;
      TextView tvRejectionReason = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectionReason == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout; another type fails with
      // ClassCastException, not the missing-view error.
      return new ActivityCompanyInformationBinding((LinearLayout) rootView, backBtn,
          btnCancelRequest, btnLinkCompany, btnTryAgain, etCompanyCode, layoutCompanyInfo,
          layoutLinkCompany, layoutLoading, layoutPendingApproval, layoutRejectedState, main,
          pendingCompanyName, swipeRefresh, tvCompanyName, tvRejectionReason);
    }
    // getResourceName gives the package:type/name form of the id, so the message names the view,
    // for example ending in id/tv_rejection_reason.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
