/*
 * Fills RegisterActivity's bound fields from its layout and wires the agreement text and register
 * button to onViewClicked. The plain fields are looked up and type-checked. The two clickable
 * views are looked up once, cast into their fields and also kept here so unbind can remove their
 * listeners. unbind nulls every field it set and may run only once.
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

import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View agreementView;

  private View registerBtnView;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout mismatch fails at bind time rather than at first use.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", AppCompatEditText.class);
    target.mEtPhoneEmail = Utils.findRequiredViewAsType(source, R.id.et_phone_email, "field 'mEtPhoneEmail'", AppCompatEditText.class);
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", AppCompatEditText.class);
    target.mEtSurePsw = Utils.findRequiredViewAsType(source, R.id.et_sure_psw, "field 'mEtSurePsw'", AppCompatEditText.class);
    target.mCbBtn = Utils.findRequiredViewAsType(source, R.id.cb_btn, "field 'mCbBtn'", CheckBox.class);
    // Fetched as a plain View first, so one reference serves as the field, the click target and
    // the handle kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'mTvAgreement' and method 'onViewClicked'");
    target.mTvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'mTvAgreement'", AppCompatTextView.class);
    agreementView = view;
    // The debouncing listener drops repeat taps until its reset has run, which keeps a double tap
    // from sending two account checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    RegisterActivity target = this.target;
    // A second unbind throws rather than clearing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any code that reads them after unbind
    // sees null.
    target.mEtName = null;
    target.mEtPhoneEmail = null;
    target.mEtPsw = null;
    target.mEtSurePsw = null;
    target.mCbBtn = null;
    target.mTvAgreement = null;
    target.mTvRegisterBtn = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // callbacks.
    agreementView.setOnClickListener(null);
    agreementView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
