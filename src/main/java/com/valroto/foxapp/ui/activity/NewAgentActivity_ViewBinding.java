/*
 * Connects NewAgentActivity's annotated fields and click handler to its layout. The constructor
 * finds each view by id in the source view, stores it in the activity and sends clicks from the
 * country field and the next button to onViewClicked. Those two views are kept here so unbind can
 * remove their listeners after clearing the fields, and unbind may run only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class NewAgentActivity_ViewBinding implements Unbinder {
  private NewAgentActivity target;

  private View countryView;
  private View nextButtonView;

  @UiThread
  public NewAgentActivity_ViewBinding(NewAgentActivity target, View source) {
    this.target = target;

    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_country_or_region, "field 'mEtCountryOrRegion' and method 'onViewClicked'");
    // The country view is cast to AppCompatTextView, so both layouts must declare it as that type
    // or a subclass, or the cast throws IllegalStateException.
    target.mEtCountryOrRegion = Utils.castView(view, R.id.et_country_or_region, "field 'mEtCountryOrRegion'", AppCompatTextView.class);
    countryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtDetailedAddress = Utils.findRequiredViewAsType(source, R.id.et_detailed_address, "field 'mEtDetailedAddress'", AppCompatEditText.class);
    target.mEtPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'mEtPostcode'", AppCompatEditText.class);
    target.mEtCompanyPhone = Utils.findRequiredViewAsType(source, R.id.et_company_phone, "field 'mEtCompanyPhone'", AppCompatEditText.class);
    target.mEtCompanyEmail = Utils.findRequiredViewAsType(source, R.id.et_company_email, "field 'mEtCompanyEmail'", AppCompatEditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", AppCompatEditText.class);
    // The next button has no field; it is looked up only to attach the click listener, so the
    // error text names just the method.
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'onViewClicked'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewAgentActivity target = this.target;
    // Clearing target first makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mEtCountryOrRegion = null;
    target.mEtDetailedAddress = null;
    target.mEtPostcode = null;
    target.mEtCompanyPhone = null;
    target.mEtCompanyEmail = null;
    target.mEtRemarks = null;

    // Only the two clickable views carry listeners, so only they are detached.
    countryView.setOnClickListener(null);
    countryView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
