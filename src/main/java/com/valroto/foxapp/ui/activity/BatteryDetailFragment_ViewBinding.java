/*
 * Binds BatteryDetailFragment's seven annotated view fields. The constructor looks up each id in
 * the given root view and assigns the typed view to the matching fragment field. unbind sets those
 * fields back to null and drops its reference to the fragment, so one binding can be released only
 * once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.BatteryProgress;
import com.valroto.foxapp.wideget.IconTextView;

public class BatteryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind. unbind uses that null to detect a second call.
   */
  private BatteryDetailFragment target;

  @UiThread
  public BatteryDetailFragment_ViewBinding(BatteryDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the layout
    // or the view has another type. The layout and these fields must therefore stay in step.
    target.mBpProgress = Utils.findRequiredViewAsType(source, R.id.bp_progress, "field 'mBpProgress'", BatteryProgress.class);
    target.mTvProgressNumber = Utils.findRequiredViewAsType(source, R.id.tv_progress_number, "field 'mTvProgressNumber'", AppCompatTextView.class);
    target.mItvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.itv_battery_status, "field 'mItvBatteryStatus'", IconTextView.class);
    target.mTvVoltageNumber = Utils.findRequiredViewAsType(source, R.id.tv_voltage_number, "field 'mTvVoltageNumber'", AppCompatTextView.class);
    target.mTvPowerNumber = Utils.findRequiredViewAsType(source, R.id.tv_power_number, "field 'mTvPowerNumber'", AppCompatTextView.class);
    target.mTvElectricNumber = Utils.findRequiredViewAsType(source, R.id.tv_electric_number, "field 'mTvElectricNumber'", AppCompatTextView.class);
    target.iconSetting = Utils.findRequiredViewAsType(source, R.id.ic_setting, "field 'iconSetting'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryDetailFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the annotated fields are cleared. tipLayout, viewModel and the device strings keep
    // their values.
    target.mBpProgress = null;
    target.mTvProgressNumber = null;
    target.mItvBatteryStatus = null;
    target.mTvVoltageNumber = null;
    target.mTvPowerNumber = null;
    target.mTvElectricNumber = null;
    target.iconSetting = null;
  }
}
