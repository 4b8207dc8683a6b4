/*
 * Connects LoginActivity's name, password, forgot-password, login and remember-me views to its
 * fields, and sends clicks on the forgot-password button, login button and notification icon to
 * onViewClicked. The constructor finds every view by id in the source view and fails at once if
 * one is missing or has the wrong type. It keeps the three clickable views so unbind can remove
 * their listeners. unbind may run only once, and it nulls the activity's fields.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind. Setting it to null there makes a second unbind throw.
   */
  private LoginActivity target;

  private View viewForgetBtn;

  private View viewLoginBtn;

  private View viewNotification;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", AppCompatEditText.class);
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", AppCompatEditText.class);
    // The forgot-password view is both stored in mTvGetCodeBtn and given a click listener, so the
    // lookup text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_forget_btn, "field 'mTvGetCodeBtn' and method 'onViewClicked'");
    target.mTvGetCodeBtn = Utils.castView(view, R.id.tv_forget_btn, "field 'mTvGetCodeBtn'", AppCompatTextView.class);
    viewForgetBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_btn, "field 'mTvLoginBtn' and method 'onViewClicked'");
    target.mTvLoginBtn = Utils.castView(view, R.id.tv_login_btn, "field 'mTvLoginBtn'", AppCompatTextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCbSaveBtn = Utils.findRequiredViewAsType(source, R.id.cb_save_btn, "field 'mCbSaveBtn'", CheckBox.class);
    // The notification icon has no field on the activity and gets only a listener, so this view is
    // the only reference unbind has to clear it.
    view = Utils.findRequiredView(source, R.id.iv_notification, "method 'onViewClicked'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means unbind already ran, so the method throws instead of clearing views a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mEtPsw = null;
    target.mTvGetCodeBtn = null;
    target.mTvLoginBtn = null;
    target.mCbSaveBtn = null;

    // The listeners capture the activity, so each one is removed before the view reference is
    // dropped.
    viewForgetBtn.setOnClickListener(null);
    viewForgetBtn = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
  }
}
