/*
 * Shows one station as three tabs: overview, device list and error log. Each tab is a fragment
 * built for the station id from the intent, and all three share one container. initFragments
 * removes any fragments restored into the container, adds the overview, then picks the starting
 * tab. switchTab hides the current fragment and shows or adds the chosen one, with currentIndex
 * tracking which is visible. Tab clicks call switchTab and then updateHeader, which sets the
 * title, the right view's visibility and the top bar's elevation for that tab.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.fragment.ArmInformationFragment;
import com.valroto.foxapp.ui.fragment.DeviceListFragment;
import com.valroto.foxapp.ui.fragment.PowerDetailFragment;
import com.valroto.foxapp.wideget.IconRadioButton;

/**
 * 电站详细页面
 */
public class PowerDetailActivity extends BaseActivity {
    @BindView(R.id.fl_layout)
    FrameLayout mFlLayout;
    @BindView(R.id.rb_power_overview)
    IconRadioButton mRbPowerOverview;
    @BindView(R.id.rb_device_details)
    IconRadioButton mRbDeviceDetails;
    @BindView(R.id.rb_alarm_information)
    IconRadioButton mRbAlarmInformation;
    /**
     * Index into fragments of the visible tab. It starts at 0 to match the overview fragment added
     * first in initFragments.
     */
    private int currentIndex = 0;

    private Fragment[] fragments;
    private String stationId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_detail);
        ButterKnife.bind(this);
        // The station id and the title both come from intent extras; a missing extra yields null.
        stationId = getIntent().getStringExtra("station_id");
        setTitleText(getIntent().getStringExtra("device_name"));
        initFragments();

    }

    private void initFragments() {
        PowerDetailFragment f0 = PowerDetailFragment.newInstance(stationId);
        DeviceListFragment f1 = DeviceListFragment.newInstance(stationId);
        ArmInformationFragment f2 = ArmInformationFragment.newInstance(stationId);
        fragments = new Fragment[]{f0, f1, f2};
        FragmentTransaction initFt = getSupportFragmentManager().beginTransaction();
        // Fragments restored into the container from saved state are dropped in favour of the new ones.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.fl_layout) {
                initFt.remove(restored);
            }
        }
        // The overview is added in its own transaction. A following switchTab(0) therefore finds
        // currentIndex already at 0 and returns without doing anything.
        initFt.add(R.id.fl_layout, f0).commit();
        // For quick entry under one specific package name, the device tab opens at once. switchTab
        // hides the overview and adds the device fragment, and the radio buttons are set by hand
        // to match. The device fragment, which must implement TabSelectListener, is then told to
        // select its inner tab 1.
        if (getIntent().getBooleanExtra("quickEnter",false)&&getPackageName().equals("com.valroto.engelsolar")){
            switchTab(1);
            updateHeader(1);
            mRbDeviceDetails.setChecked(true);
            mRbPowerOverview.setChecked(false);
            ((TabSelectListener)fragments[1]).selectTab(1);
        }else {
            switchTab(0);
        }
    }

    private void switchTab(int checkId) {
        // Re-selecting the visible tab does nothing, so the same fragment is never added twice.
        if (currentIndex == checkId) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragments[currentIndex]);
        // A fragment is added the first time it is shown and only shown after that, so a hidden
        // tab keeps its state instead of being recreated.
        if (!fragments[checkId].isAdded()) {
            ft.add(R.id.fl_layout, fragments[checkId]).show(fragments[checkId]);
        } else {
            ft.show(fragments[checkId]);
        }
        ft.commit();
        currentIndex = checkId;
    }

    @OnClick({R.id.rb_power_overview, R.id.rb_device_details, R.id.rb_alarm_information})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_power_overview:
                switchTab(0);
                updateHeader(0);
                break;
            case R.id.rb_device_details:
                switchTab(1);
                updateHeader(1);
                // Under the same package check as the quick-entry path, each tap on the device tab
                // also tells the device fragment to select its inner tab 1.
                if (getPackageName().equals("com.valroto.engelsolar")){
                    ((TabSelectListener)fragments[1]).selectTab(1);
                }
                break;
            case R.id.rb_alarm_information:
                switchTab(2);
                updateHeader(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overview uses elevation 0 and the other tabs 5, in pixels. Overview and error log hide the
     * right view, while the device tab leaves its visibility as it was.
     */
    private void updateHeader(int index) {
        switch (index) {
            case 0:
                //setElevation设置像素，如果使用dp则要先转换
                setTitleText(getIntent().getStringExtra("device_name"));
                getRightView().setVisibility(View.INVISIBLE);
                getTopBarLayout().setElevation(0.0F);
                break;
            case 1:
                getTopBarLayout().setElevation(5.0f);
                setTitleText(getString(R.string.Device_a78));
                break;
            case 2:
                setTitleText(getString(R.string.Error_log_a79));
                getRightView().setVisibility(View.INVISIBLE);
                getTopBarLayout().setElevation(5.0f);
                break;
        }

    }

    /**
     * Implemented by a tab fragment that can switch to an inner tab by index; the activity casts
     * the device fragment to this type.
     */
    public interface TabSelectListener{
         void selectTab(int index);
    }
}
