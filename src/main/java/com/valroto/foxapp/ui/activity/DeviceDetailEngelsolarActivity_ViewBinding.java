/*
 * Binds the activity's frame, four tab labels and four underline views from its layout, and routes
 * clicks on the labels to onViewClicked. Each label is looked up once, cast to TextView and stored
 * on the activity. It is also kept in a private field so unbind can later detach its listener. A
 * missing or mistyped view makes the constructor throw. unbind nulls every bound field, removes
 * the listeners, and may run only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class DeviceDetailEngelsolarActivity_ViewBinding implements Unbinder {
  private DeviceDetailEngelsolarActivity target;

  /**
   * References to the clickable labels, held only so unbind can clear their listeners.
   */
  private View statisticsView;

  private View realTimeDataView;

  private View batteryView;

  private View versionView;

  @UiThread
  public DeviceDetailEngelsolarActivity_ViewBinding(final DeviceDetailEngelsolarActivity target,
      View source) {
    this.target = target;

    View view;
    target.mFlLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'mFlLayout'", FrameLayout.class);
    // The error text names both the field and the click method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.rb_statistics, "field 'mRbStatistics' and method 'onViewClicked'");
    target.mRbStatistics = Utils.castView(view, R.id.rb_statistics, "field 'mRbStatistics'", TextView.class);
    statisticsView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one. It then forwards the tapped view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_real_time_data, "field 'mRbRealTimeData' and method 'onViewClicked'");
    target.mRbRealTimeData = Utils.castView(view, R.id.rb_real_time_data, "field 'mRbRealTimeData'", TextView.class);
    realTimeDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_battery, "field 'mRbBattery' and method 'onViewClicked'");
    target.mRbBattery = Utils.castView(view, R.id.rb_battery, "field 'mRbBattery'", TextView.class);
    batteryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_version, "field 'mRbVersion' and method 'onViewClicked'");
    target.mRbVersion = Utils.castView(view, R.id.rb_version, "field 'mRbVersion'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The underlines are plain Views, so no cast is needed.
    target.mVStatistics = Utils.findRequiredView(source, R.id.v_statistics, "field 'mVStatistics'");
    target.mVRealTimeData = Utils.findRequiredView(source, R.id.v_real_time, "field 'mVRealTimeData'");
    target.mVBattery = Utils.findRequiredView(source, R.id.v_battery, "field 'mVBattery'");
    target.mVVersion = Utils.findRequiredView(source, R.id.v_version, "field 'mVVersion'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailEngelsolarActivity target = this.target;
    // Clearing target first makes a second unbind throw here, before it touches any nulled field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlLayout = null;
    target.mRbStatistics = null;
    target.mRbRealTimeData = null;
    target.mRbBattery = null;
    target.mRbVersion = null;
    target.mVStatistics = null;
    target.mVRealTimeData = null;
    target.mVBattery = null;
    target.mVVersion = null;

    // Each anonymous listener captures the activity. Detaching the listeners stops the views from
    // holding it after unbind.
    statisticsView.setOnClickListener(null);
    statisticsView = null;
    realTimeDataView.setOnClickListener(null);
    realTimeDataView = null;
    batteryView.setOnClickListener(null);
    batteryView = null;
    versionView.setOnClickListener(null);
    versionView = null;
  }
}
