/*
 * Connects SocSettingActivity's annotated fields to the views in its layout and routes their
 * clicks to onViewClick. The constructor looks up each view by id, casts it to the field's type
 * and, for clickable views, installs a debouncing listener and keeps the view in a private field.
 * unbind reverses this: it clears the activity's fields and removes every listener through those
 * stored views. It may run only once per binding.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class SocSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SocSettingActivity target;

  /**
   * Each clickable view is kept here only so unbind can detach its listener after the activity's
   * own field has been cleared.
   */
  private View ct1ErrorIconView;

  private View ct1StartTimeView;

  private View ct1EndTimeView;

  private View ct2ErrorIconView;

  private View ct2StartTimeView;

  private View ct2EndTimeView;

  private View limitSaveView;

  private View socTipMinLimitView;

  private View socTipMinLimitGridView;

  private View socSaveView;

  @UiThread
  public SocSettingActivity_ViewBinding(SocSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ct1_error_icon, "field 'mCt1ErrorIcon' and method 'onViewClick'");
    target.mCt1ErrorIcon = Utils.castView(view, R.id.ct1_error_icon, "field 'mCt1ErrorIcon'", AppCompatImageView.class);
    ct1ErrorIconView = view;
    // Each listener forwards the clicked view to onViewClick, which picks the action by id; the
    // debouncing base class drops a click that arrives before the debounce from a previous click
    // has reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mSwCt1Limit = Utils.findRequiredViewAsType(source, R.id.sw_ct1_limit, "field 'mSwCt1Limit'", Switch.class);
    target.mSwCt1GridEnable = Utils.findRequiredViewAsType(source, R.id.sw_ct1_grid_enable, "field 'mSwCt1GridEnable'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ct1_start_time, "field 'mCt1StartTime' and method 'onViewClick'");
    target.mCt1StartTime = Utils.castView(view, R.id.ct1_start_time, "field 'mCt1StartTime'", AppCompatTextView.class);
    ct1StartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct1_end_time, "field 'mCt1EndTime' and method 'onViewClick'");
    target.mCt1EndTime = Utils.castView(view, R.id.ct1_end_time, "field 'mCt1EndTime'", AppCompatTextView.class);
    ct1EndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct2_error_icon, "field 'mCt2ErrorIcon' and method 'onViewClick'");
    target.mCt2ErrorIcon = Utils.castView(view, R.id.ct2_error_icon, "field 'mCt2ErrorIcon'", AppCompatImageView.class);
    ct2ErrorIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mSwCt2Limit = Utils.findRequiredViewAsType(source, R.id.sw_ct2_limit, "field 'mSwCt2Limit'", Switch.class);
    target.mSwCt2GridEnable = Utils.findRequiredViewAsType(source, R.id.sw_ct2_grid_enable, "field 'mSwCt2GridEnable'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ct2_start_time, "field 'mCt2StartTime' and method 'onViewClick'");
    target.mCt2StartTime = Utils.castView(view, R.id.ct2_start_time, "field 'mCt2StartTime'", AppCompatTextView.class);
    ct2StartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct2_end_time, "field 'mCt2EndTime' and method 'onViewClick'");
    target.mCt2EndTime = Utils.castView(view, R.id.ct2_end_time, "field 'mCt2EndTime'", AppCompatTextView.class);
    ct2EndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_limit_save, "field 'btn_limit_save' and method 'onViewClick'");
    target.btn_limit_save = Utils.castView(view, R.id.btn_limit_save, "field 'btn_limit_save'", ShapeRoundTextView.class);
    limitSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.soc_tip_min_limit, "field 'mSocTipMinLimit' and method 'onViewClick'");
    target.mSocTipMinLimit = Utils.castView(view, R.id.soc_tip_min_limit, "field 'mSocTipMinLimit'", AppCompatImageView.class);
    socTipMinLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mEtSocMinLimit = Utils.findRequiredViewAsType(source, R.id.et_soc_min_limit, "field 'mEtSocMinLimit'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.soc_tip_min_limitgrid, "field 'mSocTipMinLimitGrid' and method 'onViewClick'");
    target.mSocTipMinLimitGrid = Utils.castView(view, R.id.soc_tip_min_limitgrid, "field 'mSocTipMinLimitGrid'", AppCompatImageView.class);
    socTipMinLimitGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mEtSocMinLimitGrid = Utils.findRequiredViewAsType(source, R.id.et_soc_min_limitgrid, "field 'mEtSocMinLimitGrid'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_soc_save, "field 'btn_soc_save' and method 'onViewClick'");
    target.btn_soc_save = Utils.castView(view, R.id.btn_soc_save, "field 'btn_soc_save'", ShapeRoundTextView.class);
    socSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  /**
   * Clears the activity's view fields first, then detaches and drops each stored click listener,
   * so no click can reach the activity after this returns.
   */
  @Override
  @CallSuper
  public void unbind() {
    SocSettingActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCt1ErrorIcon = null;
    target.mSwCt1Limit = null;
    target.mSwCt1GridEnable = null;
    target.mCt1StartTime = null;
    target.mCt1EndTime = null;
    target.mCt2ErrorIcon = null;
    target.mSwCt2Limit = null;
    target.mSwCt2GridEnable = null;
    target.mCt2StartTime = null;
    target.mCt2EndTime = null;
    target.btn_limit_save = null;
    target.mSocTipMinLimit = null;
    target.mEtSocMinLimit = null;
    target.mSocTipMinLimitGrid = null;
    target.mEtSocMinLimitGrid = null;
    target.btn_soc_save = null;

    // Listeners are removed through the stored views, because the activity's fields were nulled
    // just above.
    ct1ErrorIconView.setOnClickListener(null);
    ct1ErrorIconView = null;
    ct1StartTimeView.setOnClickListener(null);
    ct1StartTimeView = null;
    ct1EndTimeView.setOnClickListener(null);
    ct1EndTimeView = null;
    ct2ErrorIconView.setOnClickListener(null);
    ct2ErrorIconView = null;
    ct2StartTimeView.setOnClickListener(null);
    ct2StartTimeView = null;
    ct2EndTimeView.setOnClickListener(null);
    ct2EndTimeView = null;
    limitSaveView.setOnClickListener(null);
    limitSaveView = null;
    socTipMinLimitView.setOnClickListener(null);
    socTipMinLimitView = null;
    socTipMinLimitGridView.setOnClickListener(null);
    socTipMinLimitGridView = null;
    socSaveView.setOnClickListener(null);
    socSaveView = null;
  }
}
