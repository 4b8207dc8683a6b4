/*
 * Connects PersonalFragment to its inflated layout. The constructor finds each required view by
 * id, casts it into the fragment's field, and attaches debouncing click listeners that forward to
 * onViewClicked or onClickAcDelete. Each clickable view is also kept in a field of this object so
 * that unbind can detach its listener. This includes the wifi, email and delete views, which have
 * no field in the fragment. unbind nulls the fragment's fields and these listeners, and calling it
 * a second time throws IllegalStateException.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind. A null value marks the bindings as already released.
   */
  private PersonalFragment target;

  private View rlVersionView;

  private View invitationCodeView;

  /**
   * The invitation-code row, kept separately from the invitation-code text view.
   */
  private View invitationRowView;

  private View logoutView;

  private View logoutEngelsolarView;

  private View wifiConfigView;

  private View changeEmailView;

  private View accountDeleteView;

  /**
   * Must run on the UI thread, with source being the root returned from inflation. A missing id
   * makes the lookup throw, using the description string to name the field or method. castView
   * also throws when the view has a different type.
   */
  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", AppCompatTextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", AppCompatTextView.class);
    target.mTvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'mTvUserType'", AppCompatTextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
    // rl_version is both a field and a click target, so it is looked up once, cast, and the same
    // View receives the listener.
    view = Utils.findRequiredView(source, R.id.rl_version, "field 'rlVersion' and method 'onViewClicked'");
    target.rlVersion = Utils.castView(view, R.id.rl_version, "field 'rlVersion'", RelativeLayout.class);
    rlVersionView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap produces a
    // single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVersionFlag = Utils.findRequiredViewAsType(source, R.id.tv_version_flag, "field 'tvVersionFlag'", AppCompatTextView.class);
    target.mItvBack = Utils.findRequiredViewAsType(source, R.id.itv_back, "field 'mItvBack'", IconTextView.class);
    target.mTvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'mTvVersionCode'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_invitation_code, "field 'mTvInvitationCode' and method 'onViewClicked'");
    target.mTvInvitationCode = Utils.castView(view, R.id.tv_invitation_code, "field 'mTvInvitationCode'", AppCompatTextView.class);
    invitationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invitation_code, "field 'mRlInvitationCode' and method 'onViewClicked'");
    target.mRlInvitationCode = Utils.castView(view, R.id.rl_invitation_code, "field 'mRlInvitationCode'", RelativeLayout.class);
    invitationRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain View fields are assigned without a cast.
    target.mViewCode = Utils.findRequiredView(source, R.id.view_code, "field 'mViewCode'");
    target.mRlAgentCode = Utils.findRequiredViewAsType(source, R.id.rl_agent_code, "field 'mRlAgentCode'", RelativeLayout.class);
    target.mTvAgentCode = Utils.findRequiredViewAsType(source, R.id.tv_agent_code, "field 'mTvAgentCode'", AppCompatTextView.class);
    target.mViewAgentCode = Utils.findRequiredView(source, R.id.view_agent_code, "field 'mViewAgentCode'");
    target.mTvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'mTvInviteCode'", AppCompatTextView.class);
    target.mCompanyCode = Utils.findRequiredViewAsType(source, R.id.rl_company_code, "field 'mCompanyCode'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mTvLogout' and method 'onViewClicked'");
    target.mTvLogout = Utils.castView(view, R.id.tv_logout, "field 'mTvLogout'", ShapeRoundTextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout_engelsolar, "field 'mTvLogoutEngelsolar' and method 'onViewClicked'");
    target.mTvLogoutEngelsolar = Utils.castView(view, R.id.tv_logout_engelsolar, "field 'mTvLogoutEngelsolar'", ShapeRoundTextView.class);
    logoutEngelsolarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The wifi row has no fragment field. The view is held here only so unbind can remove its
    // listener later.
    view = Utils.findRequiredView(source, R.id.rl_wifi_config, "method 'onViewClicked'");
    wifiConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_email, "method 'onViewClicked'");
    changeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_delete, "method 'onClickAcDelete'");
    accountDeleteView = view;
    // Unlike the other targets, this listener calls onClickAcDelete, which takes no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAcDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // Guards against a second unbind after target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmail = null;
    target.mTvName = null;
    target.mTvUserType = null;
    target.mTvTitle = null;
    target.rlVersion = null;
    target.tvVersionFlag = null;
    target.mItvBack = null;
    target.mTvVersionCode = null;
    target.mTvInvitationCode = null;
    target.mRlInvitationCode = null;
    target.mViewCode = null;
    target.mRlAgentCode = null;
    target.mTvAgentCode = null;
    target.mViewAgentCode = null;
    target.mTvInviteCode = null;
    target.mCompanyCode = null;
    target.mTvLogout = null;
    target.mTvLogoutEngelsolar = null;

    // Removing the listeners stops the views from holding the anonymous listeners, and with them
    // the fragment, after the view is destroyed.
    rlVersionView.setOnClickListener(null);
    rlVersionView = null;
    invitationCodeView.setOnClickListener(null);
    invitationCodeView = null;
    invitationRowView.setOnClickListener(null);
    invitationRowView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    logoutEngelsolarView.setOnClickListener(null);
    logoutEngelsolarView = null;
    wifiConfigView.setOnClickListener(null);
    wifiConfigView = null;
    changeEmailView.setOnClickListener(null);
    changeEmailView = null;
    accountDeleteView.setOnClickListener(null);
    accountDeleteView = null;
  }
}
