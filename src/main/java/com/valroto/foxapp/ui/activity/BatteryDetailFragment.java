/*
 * Shows one device's battery charge, status, voltage, power and current. newInstance puts the
 * device id and serial number into the arguments, and onCreate reads them back. onCreateView
 * inflates the layout, binds the views and builds the view model. onActivityCreated then asks for
 * battery info for that id and observes the reply to fill the views. The tip area opens a web page
 * using the URL from the latest reply, and the settings icon opens SocSettingActivity for the
 * serial number. The order matters: viewModel and tipLayout must be set in onCreateView before
 * onActivityCreated uses them.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.BatteryInfoModel;
import com.valroto.foxapp.ui.fragment.BaseFragment;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.BatteryProgress;
import com.valroto.foxapp.wideget.IconTextView;

import timber.log.Timber;

public class BatteryDetailFragment extends BaseFragment {

    /**
     * ButterKnife fills these package-private fields through the generated binding class, so they
     * are only usable after ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.bp_progress)
    BatteryProgress mBpProgress;
    @BindView(R.id.tv_progress_number)
    AppCompatTextView mTvProgressNumber;
    @BindView(R.id.itv_battery_status)
    IconTextView mItvBatteryStatus;
    @BindView(R.id.tv_voltage_number)
    AppCompatTextView mTvVoltageNumber;
    @BindView(R.id.tv_power_number)
    AppCompatTextView mTvPowerNumber;
    @BindView(R.id.tv_electric_number)
    AppCompatTextView mTvElectricNumber;
    @BindView(R.id.ic_setting)
    IconTextView iconSetting;

    /**
     * Read from the arguments in onCreate and passed to fetchBatteryInfo.
     */
    private String deviceId;
    /**
     * Read from the arguments in onCreate and forwarded to SocSettingActivity under the same
     * "device_SN" key.
     */
    private String deviceSn;
    private DevicetViewModel viewModel;
    /**
     * Found with findViewById, not ButterKnife, so the generated binding neither sets nor clears
     * it.
     */
    private ConstraintLayout tipLayout;

    /**
     * The keys "device_id" and "device_SN" must match those read in onCreate. The system keeps
     * arguments when it re-creates the fragment, which constructor parameters would not survive.
     */
    public static BatteryDetailFragment newInstance(String deviceId, String deviceSN) {
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putString("device_SN", deviceSN);
        BatteryDetailFragment fragment = new BatteryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * DevicetViewModel needs the Application and the base class's dialogViewModel, so a custom
     * factory builds it. With this fragment as owner, the provider returns the stored instance if
     * one exists and calls create only the first time. The unchecked cast assumes DevicetViewModel
     * is the only class requested.
     */
    @NonNull
    private DevicetViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) (new DevicetViewModel(getActivity().getApplication(), dialogViewModel));
            }
        }).get(DevicetViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts before the observer is attached. The reply is still shown because
        // LiveData hands its current value to an observer once that observer becomes active.
        viewModel.fetchBatteryInfo(deviceId);
        // Using the fragment as lifecycle owner means updates arrive only while the fragment is
        // started and stop when it is destroyed.
        viewModel.getBatteryInfoLiveData().observe(this, new Observer<BaseResponse<BatteryInfoModel>>() {
            @Override
            public void onChanged(final BaseResponse<BatteryInfoModel> response) {
                // A reply with no result is only logged, and the views keep whatever they last
                // showed.
                if (response.getResult() == null) {
                    Timber.i("getResult is null");
                } else {
                    // The listener is replaced on every update, so a tap always opens the
                    // description URL of the most recent reply.
                    tipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), BattreyTipWebActivity.class);
                            intent.putExtra("url", response.getResult().getDescUrl());
                            startActivity(intent);
                        }
                    });

                    // INVISIBLE, not GONE, keeps the tip's space in the layout, so the views
                    // around it do not move when the warning flag changes.
                    if (response.getResult().isWarning()) {
                        tipLayout.setVisibility(View.VISIBLE);
                    } else {
                        tipLayout.setVisibility(View.INVISIBLE);
                    }
                    //Update Data
                    //Update Power
                    mBpProgress.setMPower(response.getResult().getSoc());
                    //Update Status
                    int status = response.getResult().getStatus();
                    // Status 0 shows the dormant icon, and 1 is split further by charge and power.
                    // Every other value, negative ones included, shows the offline icon.
                    switch (status) {
                        case 0:
                            mItvBatteryStatus.setText(getString(R.string.icon_dormant_c107));
                            break;
                        case 1:
                            Timber.d("电池页面 is null");
                            double mSoc = response.getResult().getSoc();

                            double mPower = response.getResult().getPower();

                            // Charge below 100 with negative power counts as charging. For
                            // example, soc 80 with power -1.5 shows charging, while soc 100, or
                            // power 0 or above, shows working.
                            if (mSoc < 100 && (mPower < 0)) {
                                mBpProgress.setCharge(true);
                                mItvBatteryStatus.setText(getString(R.string.icon_Charging_c105));
                            } else {
                                mItvBatteryStatus.setText(getString(R.string.icon_working));
                            }
                            break;
                        default:
                            mItvBatteryStatus.setText(getString(R.string.icon_Off_line_c97));
                            break;
                    }


                    // String concatenation appends "%" to the charge value exactly as getSoc
                    // returns it.
                    mTvProgressNumber.setText(response.getResult().getSoc() + "%");

                    // The empty-string prefix makes the argument a String for setText, whatever
                    // type getDoubleToString returns.
                    mTvVoltageNumber.setText("" + Utils.getDoubleToString(response.getResult().getVolt()));

                    mTvPowerNumber.setText("" + Utils.getDoubleToString(response.getResult().getPower()));

                    mTvElectricNumber.setText("" + Utils.getDoubleToString(response.getResult().getCurrent()));


                }
            }
        });
        // Unlike the tip listener, this is set only once. It reads deviceSn when tapped.
        iconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SocSettingActivity.class);
                intent.putExtra("device_SN", deviceSn);
                Timber.d("send mDeviceSN ---" + deviceSn);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance. Without arguments, getArguments()
        // returns null and this line throws.
        deviceId = (getArguments()).getString("device_id");
        deviceSn = (getArguments()).getString("device_SN");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_detail, container, false);
        // Found directly on the inflated view before binding; the binding class does not manage
        // it.
        tipLayout = view.findViewById(R.id.cl_tip);
        ButterKnife.bind(this, view);
        // Built here rather than in onCreate, yet still before onActivityCreated calls
        // fetchBatteryInfo on it.
        viewModel = createViewModel();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d(deviceSn);
    }
}
