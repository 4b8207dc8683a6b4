/*
 * Shows one device's details as swipeable tabs. onCreate reads the device id, serial, battery
 * flag, flow type, parallel flag and PV flag from the launching intent. initViews then builds a
 * title list and a fragment list and hands both to a pager adapter linked to the tab strip. The
 * two lists must stay in the same order, because the adapter pairs titles and fragments by
 * position. The battery tab appears only when the battery extra is true, and which realtime
 * fragment is used depends on flow type and PV.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.adapter.MyFragmentPagerAdapter;
import com.valroto.foxapp.ui.fragment.PowerStatisticsFragment;
import com.valroto.foxapp.ui.fragment.RealtimeDataFragment;
import com.valroto.foxapp.ui.fragment.RealtimeDataNoPvFragment;
import com.valroto.foxapp.ui.fragment.RealtimeDataTestFragment;
import com.valroto.foxapp.ui.fragment.VersionInformationFragment;
import com.valroto.foxapp.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private String deviceId;
    private String deviceSn;
    private boolean hasBattery;
    private int flowType;
    private int inParallel;
    private boolean hasPv;

    private MyFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Runs once from onCreate, after the extras are read. Clearing both lists first keeps a
     * repeated call from duplicating tabs.
     */
    protected void initViews() {
        setTitleText(this.deviceSn);
        // Tapping the title offers to copy the serial shown there.
        getTitleView().setOnClickListener(v -> {
            Utils.showCopyDialog(this, getTitleView().getText().toString());
        });

        fragments.clear();
        titles.clear();

        titles.add(getString(R.string.Power_statistics_a93));
        titles.add(getString(R.string.Real_time_data_c158));

        if (hasBattery) {
            titles.add(getString(R.string.battery_c71));
        }
        titles.add(getString(R.string.Version_information_a36));

        fragments.add(PowerStatisticsFragment.newInstance(deviceId, flowType));
        // Flow type 2 picks a realtime fragment keyed by the parallel flag instead of flow type.
        // With PV (the default when the extra is missing) that is RealtimeDataTestFragment,
        // otherwise RealtimeDataNoPvFragment.
        if (flowType != 2) {
            fragments.add(RealtimeDataFragment.newInstance(deviceId, flowType));
        } else {
            if (hasPv) {
                fragments.add(RealtimeDataTestFragment.newInstance(deviceId, inParallel));
            } else {
                fragments.add(RealtimeDataNoPvFragment.newInstance(deviceId, inParallel));
            }
        }
        if (hasBattery) {
            fragments.add(BatteryDetailFragment.newInstance(deviceId, deviceSn));
        }

        fragments.add(VersionInformationFragment.newInstance(deviceId));

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(titles);
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Every page stays alive, so none is rebuilt on swipe. For example, with a battery there
        // are four fragments, so the limit is 4.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("device_id");
        deviceSn = getIntent().getStringExtra("device_SN");
        hasBattery = getIntent().getBooleanExtra("device_hasbattery", false);
        // Defaults are flow type 1 and PV true, so an intent without these extras gets
        // RealtimeDataFragment.
        flowType = getIntent().getIntExtra("device_flowtype", 1);
        inParallel = getIntent().getIntExtra("device_inparallel", 0);
        hasPv = getIntent().getBooleanExtra("device_haspv", true);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
