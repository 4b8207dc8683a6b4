/*
 * Binds PowerDetailActivity's container and its three tab radio buttons, and routes each button's
 * clicks to onViewClicked through a debouncing listener. Each button is found once as a View, cast
 * to IconRadioButton for its field, and kept here so unbind can detach its listener. unbind nulls
 * target first, so a second call throws, then clears every field and removes all three listeners.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconRadioButton;

/**
 * 电站详情
 */
public class PowerDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings were already cleared.
     */
    private PowerDetailActivity target;
    /**
     * Held only so unbind can detach the listeners after the activity's fields are nulled.
     */
    private View powerOverviewView;
    private View deviceDetailsView;
    private View alarmInformationView;

    @UiThread
    public PowerDetailActivity_ViewBinding(final PowerDetailActivity target, View source) {
        this.target = target;
        // The lookup fails with a message naming the field if the id is missing or the view has
        // another type, so a layout mismatch shows up as soon as the screen is created.
        target.mFlLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'mFlLayout'", FrameLayout.class);
        View view = Utils.findRequiredView(source, R.id.rb_power_overview, "field 'mRbPowerOverview' and method 'onViewClicked'");
        target.mRbPowerOverview = Utils.castView(view, R.id.rb_power_overview, "field 'mRbPowerOverview'", IconRadioButton.class);
        powerOverviewView = view;
        // Debouncing drops rapid repeated taps, so a burst of taps does not run a tab switch
        // several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_device_details, "field 'mRbDeviceDetails' and method 'onViewClicked'");
        target.mRbDeviceDetails = Utils.castView(view, R.id.rb_device_details, "field 'mRbDeviceDetails'", IconRadioButton.class);
        deviceDetailsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_alarm_information, "field 'mRbAlarmInformation' and method 'onViewClicked'");
        target.mRbAlarmInformation = Utils.castView(view, R.id.rb_alarm_information, "field 'mRbAlarmInformation'", IconRadioButton.class);
        alarmInformationView = view;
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
        PowerDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlLayout = null;
        target.mRbPowerOverview = null;
        target.mRbDeviceDetails = null;
        target.mRbAlarmInformation = null;

        powerOverviewView.setOnClickListener(null);
        powerOverviewView = null;
        deviceDetailsView.setOnClickListener(null);
        deviceDetailsView = null;
        alarmInformationView.setOnClickListener(null);
        alarmInformationView = null;
    }
}
