/*
 * Shows one device's details with a row of text tabs over a single frame, switching fragments by
 * hiding and showing them instead of paging. onCreate reads the same device extras as the paged
 * detail screen. initFragments fills a fixed array: realtime at 0, statistics at 1, then either
 * battery and version or just version. showFragment and onViewClicked move between slots, while
 * resetTabColors and the click handler redraw tab colours and underlines. currentIndex must always
 * name the visible fragment, since showFragment hides whatever it points to.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.fragment.PowerStatisticsFragment;
import com.valroto.foxapp.ui.fragment.RealtimeDataFragment;
import com.valroto.foxapp.ui.fragment.RealtimeDataNoPvFragment;
import com.valroto.foxapp.ui.fragment.RealtimeDataTestFragment;
import com.valroto.foxapp.ui.fragment.VersionInformationFragment;
import com.valroto.foxapp.utils.Utils;

public class DeviceDetailEngelsolarActivity extends BaseActivity {
    @BindView(R.id.fl_layout)
    FrameLayout mFlLayout;
    @BindView(R.id.rb_statistics)
    TextView mRbStatistics;
    @BindView(R.id.rb_real_time_data)
    TextView mRbRealTimeData;
    @BindView(R.id.rb_battery)
    TextView mRbBattery;
    @BindView(R.id.rb_version)
    TextView mRbVersion;
    @BindView(R.id.v_statistics)
    View mVStatistics;
    @BindView(R.id.v_real_time)
    View mVRealTimeData;
    @BindView(R.id.v_battery)
    View mVBattery;
    @BindView(R.id.v_version)
    View mVVersion;

    private String deviceId;
    private String deviceSn;
    private boolean hasBattery;
    private int flowType;
    private int inParallel; //是否并机
    private boolean hasPv;//是否有光伏 false 代表没有 true 有

    /**
     * Starts at 0, the slot initFragments adds directly. Because of that, the closing
     * showFragment(0) returns early instead of hiding a fragment that was never added.
     */
    private int currentIndex = 0; //当前的页面 默认是实时数据

    /**
     * Length 4 with a battery, otherwise 3. Slot 0 is realtime and slot 1 is statistics in both
     * cases.
     */
    private Fragment[] fragments;

    /**
     * Dims all four labels and hides every underline; callers then highlight the chosen tab.
     * Without a battery the battery underline is GONE so it takes no room; with one it is
     * INVISIBLE so the row keeps its spacing.
     */
    private void resetTabColors() {
        mRbRealTimeData.setTextColor(getResources().getColor(R.color._66FFFFFF));
        mRbStatistics.setTextColor(getResources().getColor(R.color._66FFFFFF));
        mRbBattery.setTextColor(getResources().getColor(R.color._66FFFFFF));
        mRbVersion.setTextColor(getResources().getColor(R.color._66FFFFFF));
        mVStatistics.setVisibility(View.INVISIBLE);
        mVRealTimeData.setVisibility(View.INVISIBLE);
        if (hasBattery) {
            mVBattery.setVisibility(View.INVISIBLE);
        } else {
            mVBattery.setVisibility(View.GONE);
        }
        mVVersion.setVisibility(View.INVISIBLE);

    }

    private void initFragments() {
        // All six fragments are built, but only the ones picked below go into the array.
        RealtimeDataFragment realTimeDataFragment = RealtimeDataFragment.newInstance(deviceId, flowType);
        RealtimeDataTestFragment realTimeDataTestFragment = RealtimeDataTestFragment.newInstance(deviceId, inParallel);
        RealtimeDataNoPvFragment realtimeDataNoPvFragment = RealtimeDataNoPvFragment.newInstance(deviceId, inParallel);
        PowerStatisticsFragment powerStatisticsFragment = PowerStatisticsFragment.newInstance(deviceId, flowType);
        BatteryDetailFragment batteryDetailFragment = BatteryDetailFragment.newInstance(deviceId, deviceSn);
        VersionInformationFragment versionInformationFragment = VersionInformationFragment.newInstance(deviceId);

        if (hasBattery) {
            fragments = new Fragment[4];
        } else {
            fragments = new Fragment[3];
        }
        // Flow type 2 switches to a fragment keyed by the parallel flag: with PV it is the test
        // variant, without PV the no-PV variant.
        if (flowType!=2) {
            fragments[0] = realTimeDataFragment;
        }else{
            if (hasPv) {
                fragments[0] = realTimeDataTestFragment;
            }else{
                fragments[0] = realtimeDataNoPvFragment;
            }
        }
        fragments[1] = powerStatisticsFragment;

        if (hasBattery) {
            fragments[2] = batteryDetailFragment;
            fragments[3] = versionInformationFragment;
            // The battery label is made visible only here. Without a battery it keeps the
            // visibility the layout gives it.
            mRbBattery.setVisibility(View.VISIBLE);
        } else {
            fragments[2] = versionInformationFragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().
                beginTransaction();
        // After a restore the fragment manager may already hold fragments in this frame. Removing
        // them keeps stale copies from stacking under the new slot 0.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.fl_layout) {
                transaction.remove(restored);
            }
        }
        // Only slot 0 is added now; other slots are added the first time showFragment reaches
        // them.
        transaction.add(R.id.fl_layout, fragments[0]).commit();
        showFragment(0);
    }

    /**
     * Hides the current slot and shows pos, adding it to the frame on first use. For example,
     * going from 0 to 1 adds and shows statistics, and a later 1 to 0 only flips visibility.
     * Asking for the current slot does nothing.
     */
    private void showFragment(int pos) {
        if (currentIndex == pos) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.hide(fragments[currentIndex]);
        if (!fragments[pos].isAdded()) {
            transaction.add(R.id.fl_layout, fragments[pos]).show(fragments[pos]);
        } else {
            transaction.show(fragments[pos]);
        }
        transaction.commit();
        currentIndex = pos;
    }

    protected void initViews() {
        setTitleText(this.deviceSn);
        getTitleView().setOnClickListener(v -> {
            Utils.showCopyDialog(this, getTitleView().getText().toString());
        });

        // Fragments come first, then tab styling, with realtime highlighted to match slot 0.
        initFragments();
        resetTabColors();
        mVRealTimeData.setVisibility(View.VISIBLE);
        mRbRealTimeData.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_engelsolar);
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("device_id");
        deviceSn = getIntent().getStringExtra("device_SN");
        hasBattery = getIntent().getBooleanExtra("device_hasbattery", false);
        flowType = getIntent().getIntExtra("device_flowtype", 1);
        inParallel = getIntent().getIntExtra("device_inparallel", 0);
        hasPv = getIntent().getBooleanExtra("device_haspv", true);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick({R.id.rb_real_time_data, R.id.rb_statistics, R.id.rb_battery, R.id.rb_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_real_time_data:
                showFragment(0);
                resetTabColors();
                mVRealTimeData.setVisibility(View.VISIBLE);
                mRbRealTimeData.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.rb_statistics:
                showFragment(1);
                resetTabColors();
                mVStatistics.setVisibility(View.VISIBLE);
                mRbStatistics.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            // Battery occupies slot 2 whenever initFragments made the battery label visible.
            case R.id.rb_battery:
                showFragment(2);
                resetTabColors();
                mVBattery.setVisibility(View.VISIBLE);
                mRbBattery.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.rb_version:
                resetTabColors();
                mRbVersion.setTextColor(getResources().getColor(R.color.colorAccent));
                mVVersion.setVisibility(View.VISIBLE);
                // Version comes after battery when there is one, so its slot is 3 with a battery
                // and 2 without.
                if (hasBattery) {
                    showFragment(3);
                } else {
                    showFragment(2);
                }


                break;
            default:
                break;
        }
    }
}
