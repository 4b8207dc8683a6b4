/*
 * Lets the user view and change a device's battery settings: two charge time slots, each with
 * start and end times and a grid switch, plus two minimum state-of-charge percentages. Device
 * values arrive through the DevicetViewModel LiveData observers and fill the form. Clicks from the
 * bound views go through onViewClick, which opens time pickers, shows tip dialogs or runs one of
 * the two save methods. Each save method reads the form back into a request and hands it to the
 * view model. onCreate must bind the views and read the serial number before initData registers
 * observers and starts both fetches.
 */
package com.valroto.foxapp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.BatteryTimeGetModel;
import com.valroto.foxapp.api.request.BatterySocSetRequest;
import com.valroto.foxapp.api.request.BatteryTimeRequest;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

import com.valroto.foxapp.utils.AppLogger;

import java.util.ArrayList;
import java.util.Date;

public class SocSettingActivity extends BaseActivity {
    @BindView(R.id.ct1_error_icon)
    AppCompatImageView mCt1ErrorIcon;
    @BindView(R.id.sw_ct1_limit)
    Switch mSwCt1Limit;
    @BindView(R.id.sw_ct1_grid_enable)
    Switch mSwCt1GridEnable;
    @BindView(R.id.ct1_start_time)
    AppCompatTextView mCt1StartTime;
    @BindView(R.id.ct1_end_time)
    AppCompatTextView mCt1EndTime;
    @BindView(R.id.ct2_error_icon)
    AppCompatImageView mCt2ErrorIcon;
    @BindView(R.id.sw_ct2_limit)
    Switch mSwCt2Limit;
    @BindView(R.id.sw_ct2_grid_enable)
    Switch mSwCt2GridEnable;
    @BindView(R.id.ct2_start_time)
    AppCompatTextView mCt2StartTime;
    @BindView(R.id.ct2_end_time)
    AppCompatTextView mCt2EndTime;
    @BindView(R.id.btn_limit_save)
    ShapeRoundTextView btn_limit_save;
    @BindView(R.id.soc_tip_min_limit)
    AppCompatImageView mSocTipMinLimit;
    @BindView(R.id.et_soc_min_limit)
    AppCompatEditText mEtSocMinLimit;
    @BindView(R.id.soc_tip_min_limitgrid)
    AppCompatImageView mSocTipMinLimitGrid;
    @BindView(R.id.et_soc_min_limitgrid)
    AppCompatEditText mEtSocMinLimitGrid;
    @BindView(R.id.btn_soc_save)
    ShapeRoundTextView btn_soc_save;
    /**
     * Serial number read from the "device_SN" intent extra; it is the screen title and goes into
     * every fetch and save request.
     */
    private String deviceSn;
    /**
     * The four tip strings start as a single space and are replaced by server text when the fetch
     * observers run, so a tip icon tapped before a response arrives shows a blank dialog.
     */
    private String minSocTip=" ";
    private String minGridSocTip=" ";
    private String ct1Tip=" ";
    private String ct2Tip=" ";

    private DevicetViewModel deviceViewModel;

    private TimePickerView pvTime;
    private TimePickerBuilder timePickerBuilder;
    /**
     * Shared between showTimePicker and the picker's select listener: the listener writes the
     * chosen time into whichever view last opened the picker.
     */
    private AppCompatTextView currentTimeView;

    /**
     * Records the target view first so the select listener created in initData knows where to
     * write, then builds and shows a fresh picker from the shared builder; timePickerBuilder must
     * already exist, so this only works after initData.
     */
    private void showTimePicker(AppCompatTextView textView) {

        currentTimeView = textView;
        // The six flags follow the picker's year, month, day, hour, minute, second order, so only
        // the hour and minute wheels appear; the labels below use the same order.
        timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
        timePickerBuilder.setSubmitText(getString(R.string.pickerview_submit));
        timePickerBuilder.setCancelText(getString(R.string.pickerview_cancel));
        timePickerBuilder.setLabel(
                getString(R.string.pickerview_year),
                getString(R.string.pickerview_month),
                getString(R.string.pickerview_day),
                getString(R.string.pickerview_hours),
                getString(R.string.pickerview_minutes),
                getString(R.string.pickerview_seconds)
        );
        pvTime = timePickerBuilder.build();
        pvTime.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void saveChargeTime() {
        BatteryTimeRequest.TimeBean chargeTime1 = new BatteryTimeRequest.TimeBean();
        chargeTime1.setTip(ct1Tip);
        AppLogger.log("设置limit参数，显示  " + mSwCt1Limit.isChecked());
        // Each slot is sent with charging enabled, while its grid flag comes from its own switch.
        chargeTime1.setEnableCharge(true);
        chargeTime1.setEnableGrid(mSwCt1GridEnable.isChecked());

        // For example, "08:30" splits into ["08", "30"], which Integer.valueOf turns into hour 8
        // and minute 30.
        String[] startTime = mCt1StartTime.getText().toString().split(":");
        chargeTime1.setStartTime(new BatteryTimeRequest.TimeBean.SonTimeBean(Integer.valueOf(startTime[0]), Integer.valueOf(startTime[1])));

        String[] endTime = mCt1EndTime.getText().toString().split(":");
        chargeTime1.setEndTime(new BatteryTimeRequest.TimeBean.SonTimeBean(Integer.valueOf(endTime[0]), Integer.valueOf(endTime[1])));

        int start_hour1 = Integer.valueOf(startTime[0]);
        int start_minute1 = Integer.valueOf(startTime[1]);

        int end_hour1 = Integer.valueOf(endTime[0]);
        int end_minute1 = Integer.valueOf(endTime[1]);

        BatteryTimeRequest.TimeBean chargeTime2 = new BatteryTimeRequest.TimeBean();
        chargeTime2.setTip(ct2Tip);
        chargeTime2.setEnableCharge(true);
        chargeTime2.setEnableGrid(mSwCt2GridEnable.isChecked());
        String[] start_time_2 = mCt2StartTime.getText().toString().split(":");
        chargeTime2.setStartTime(new BatteryTimeRequest.TimeBean.SonTimeBean(Integer.valueOf(start_time_2[0]), Integer.valueOf(start_time_2[1])));

        String[] end_time_2 = mCt2EndTime.getText().toString().split(":");
        chargeTime2.setEndTime(new BatteryTimeRequest.TimeBean.SonTimeBean(Integer.valueOf(end_time_2[0]), Integer.valueOf(end_time_2[1])));

        int start_hour2 = Integer.valueOf(start_time_2[0]);
        int start_minute2 = Integer.valueOf(start_time_2[1]);

        int end_hour2 = Integer.valueOf(end_time_2[0]);
        int end_minute2 = Integer.valueOf(end_time_2[1]);
        // Slot 1 is added first so it sits at index 0, the same index the time observer reads back
        // into the first row.
        ArrayList<BatteryTimeRequest.TimeBean> timers = new ArrayList<BatteryTimeRequest.TimeBean>() {{
            add(chargeTime1);
            add(chargeTime2);
        }};

        BatteryTimeRequest request = new BatteryTimeRequest(deviceSn,
                timers);
        AppLogger.log("返回 sn 长度" + deviceSn);
        AppLogger.log("返回 timers 长度" + String.valueOf(request.getTimes().size()));

        AppLogger.log("返回 isEnableGrid" + String.valueOf(request.getTimes().get(0).isEnableGrid()));
        // The waiting indicator is shown before the request; the outcome comes back as a toast
        // through the command result observer.
        showWaiting();
        deviceViewModel.setBatteryTime(request);
    }

    /**
     * Checks both percentage fields before sending; any failure shows the same error toast and
     * returns without a request.
     */
    private void saveSocLimit() {
        // Testing for empty text first keeps Integer.valueOf below from failing on "".
        if (mEtSocMinLimit.getText().toString().equals("") || mEtSocMinLimitGrid.getText().toString().equals("")) {
            showToast(getString(R.string.SocLimitErr));
            return;
        }
        int minSoc = Integer.valueOf(mEtSocMinLimit.getText().toString());
        int minGridSoc = Integer.valueOf(mEtSocMinLimitGrid.getText().toString());
        // Accepts 10 to 100 inclusive: 10 and 100 pass, 9 and 101 are rejected and focus moves to
        // the offending field.
        if (minSoc < 10 || minSoc > 100) {
            showToast(getString(R.string.SocLimitErr));
            mEtSocMinLimit.requestFocus();
            return;
        }
        if (minGridSoc < 10 || minGridSoc > 100) {
            showToast(getString(R.string.SocLimitErr));
            mEtSocMinLimitGrid.requestFocus();
            return;
        }
        showWaiting();
        deviceViewModel.setBatterySoc(new BatterySocSetRequest(deviceSn, minSoc, minGridSoc));
    }

    /**
     * Uses a custom factory because DevicetViewModel takes the application and the inherited
     * dialogViewModel; the factory ignores the requested class and always builds a
     * DevicetViewModel.
     */
    private DevicetViewModel obtainViewModel() {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getApplication(), dialogViewModel);
            }
        };
        // ViewModelProvider keeps one instance per activity scope, so the factory only runs when
        // no DevicetViewModel exists there yet.
        return new ViewModelProvider(this, factory).get(DevicetViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @OnClick
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onViewClick(View view) {
        // Dispatches by view id: the tip icons open dialogs with the stored tip text, the four
        // time views open the picker aimed at themselves, and the two buttons start a save.
        switch (view.getId()) {
            case R.id.ct1_error_icon:
                //处理错误按钮1
                showTipDialog(ct1Tip);
                break;
            case R.id.ct2_error_icon:
                //处理错误
                showTipDialog(ct2Tip);
                break;
            case R.id.ct1_start_time:
                //time picker start 1
                showTimePicker(mCt1StartTime);
                break;
            case R.id.ct1_end_time:
                //time picker end1
                showTimePicker(mCt1EndTime);
                break;
            case R.id.ct2_start_time:
                //time picker start 2
                showTimePicker(mCt2StartTime);
                break;
            case R.id.ct2_end_time:
                //time picker end 2
                showTimePicker(mCt2EndTime);
                break;
            case R.id.btn_limit_save:
                //save charge time
                saveChargeTime();
                break;
            case R.id.soc_tip_min_limit:
                showTipDialog(minSocTip);
                break;
            case R.id.soc_tip_min_limitgrid:
                //电网
                showTipDialog(minGridSocTip);
                break;
            case R.id.btn_soc_save:
                saveSocLimit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_get_set);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // Read before initData, which uses it for the title and both fetches.
        deviceSn = getIntent().getStringExtra("device_SN");
        AppLogger.log("mDeviceSN__" + deviceSn);
        initData();
    }

    /**
     * Shows a message with a single button whose listener does nothing, so pressing it just closes
     * the dialog.
     */
    private void showTipDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.notice);

        builder.setTitle(getString(R.string.note));

        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.cancel_c83), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Sets up the picker builder and observers before starting the fetches, so responses always
     * find their observers and the picker is ready before any time view can be tapped.
     */
    protected void initData() {
        setTitleText(deviceSn);
        // this app variant shows no tip icons
        if (getApplicationContext().getPackageName().equals("com.valroto.engelsolar")){
            mSocTipMinLimit.setVisibility(View.GONE);
            mSocTipMinLimitGrid.setVisibility(View.GONE);
            mCt1ErrorIcon.setVisibility(View.GONE);
            mCt2ErrorIcon.setVisibility(View.GONE);
        }
        // The listener formats the chosen date as "HH:mm", which saveChargeTime later splits on
        // the colon.
        timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                currentTimeView.setText(Utils.getTime("HH:mm", date));
            }
        });
        deviceViewModel = obtainViewModel();
        // Fills both percentage fields and keeps the two minimum-charge tip strings for the tip
        // icons.
        deviceViewModel.getBatterySocLiveData().observe(this, (baseResponse -> {
            mEtSocMinLimit.setText(String.valueOf(baseResponse.getResult().getMinSoc()));
            mEtSocMinLimitGrid.setText(String.valueOf(baseResponse.getResult().getMinGridSoc()));
            minSocTip = baseResponse.getResult().getMinSocTip();
            minGridSocTip = baseResponse.getResult().getMinGridSocTip();
        }));

        // Reads entries 0 and 1, so the result must hold at least two slots. Times are written
        // without zero padding, for example hour 7 and minute 5 become "7:5", which saveChargeTime
        // still parses back as 7 and 5.
        deviceViewModel.getBatteryTimeLiveData().observe(this, (batteryTimeGetModel -> {
            AppLogger.log("get Charge Times success");
            BatteryTimeGetModel batteryTimes = batteryTimeGetModel.getResult();
            int start_hour1 = batteryTimes.getTimes().get(0).getStartTime().getHour();
            int start_minute1 = batteryTimes.getTimes().get(0).getStartTime().getMinute();
            AppLogger.log("get Charge Times success hour :%s", batteryTimes.getTimes().get(0).getStartTime().getHour());
            mCt1StartTime.setText(String.valueOf(start_hour1) + ":" + String.valueOf(start_minute1));

            int end_hour1 = batteryTimes.getTimes().get(0).getEndTime().getHour();
            int end_minute1 = batteryTimes.getTimes().get(0).getEndTime().getMinute();
            mCt1EndTime.setText(String.valueOf(end_hour1) + ":" + String.valueOf(end_minute1));

            int start_hour2 = batteryTimes.getTimes().get(1).getStartTime().getHour();
            int start_minute2 = batteryTimes.getTimes().get(1).getStartTime().getMinute();
            mCt2StartTime.setText(String.valueOf(start_hour2) + ":" + String.valueOf(start_minute2));

            int end_hour2 = batteryTimes.getTimes().get(1).getEndTime().getHour();
            int end_minute2 = batteryTimes.getTimes().get(1).getEndTime().getMinute();
            mCt2EndTime.setText(String.valueOf(end_hour2) + ":" + String.valueOf(end_minute2));

            mSwCt1GridEnable.setChecked(batteryTimes.getTimes().get(0).isEnableGrid());
            mSwCt1Limit.setChecked(batteryTimes.getTimes().get(0).isEnableCharge());
            mSwCt2GridEnable.setChecked(batteryTimes.getTimes().get(1).isEnableGrid());
            mSwCt2Limit.setChecked(batteryTimes.getTimes().get(1).isEnableCharge());
            ct1Tip = batteryTimes.getTimes().get(0).getTip();
            ct2Tip = batteryTimes.getTimes().get(1).getTip();
        }));

        // Save results from either save method arrive here and are shown as a toast of the
        // response message.
        deviceViewModel.getCommandResultLiveData().observe(this, (baseResuponse -> {
            showToast(baseResuponse.getMsg());

        }));
        // Called before the two fetches below are issued.
        dialogViewModel.startRequest(2);
        AppLogger.log(deviceSn);
        showWaiting();
        deviceViewModel.fetchBatterySoc(deviceSn);

        deviceViewModel.fetchBatteryTime(deviceSn);


    }
}
