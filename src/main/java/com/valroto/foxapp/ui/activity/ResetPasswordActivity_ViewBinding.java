/*
 * Fills ResetPasswordActivity's bound fields from its layout and wires the get-code and submit
 * views to onViewClicked. The edit texts are looked up and type-checked. The two clickable views
 * are also cast into their fields and kept here, so unbind can remove their listeners. unbind
 * clears every field it set and throws if it is called again.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View getCodeView;

  private View registerBtnView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so both layout
    // variants must contain every bound id.
    target.mEtPhoneEmail = Utils.findRequiredViewAsType(source, R.id.et_phone_email, "field 'mEtPhoneEmail'", AppCompatEditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", AppCompatEditText.class);
    // The get-code view serves as the mTvGetCode field that the countdown updates, and also as a
    // click target.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onViewClicked'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", ShapeRoundTextView.class);
    getCodeView = view;
    // Debouncing drops repeat taps until its reset runs, so a double tap does not send two code
    // requests before the countdown disables the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", AppCompatEditText.class);
    target.mEtSurePsw = Utils.findRequiredViewAsType(source, R.id.et_sure_psw, "field 'mEtSurePsw'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_register_btn, "field 'mTvRegisterBtn' and method 'onViewClicked'");
    target.mTvRegisterBtn = Utils.castView(view, R.id.tv_register_btn, "field 'mTvRegisterBtn'", ShapeRoundTextView.class);
    registerBtnView = view;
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
    ResetPasswordActivity target = this.target;
    // A second unbind throws instead of running on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, a countdown tick that still reached mTvGetCode would fail, so the
    // activity cancels its timer in onDestroy.
    target.mEtPhoneEmail = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
    target.mEtPsw = null;
    target.mEtSurePsw = null;
    target.mTvRegisterBtn = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
