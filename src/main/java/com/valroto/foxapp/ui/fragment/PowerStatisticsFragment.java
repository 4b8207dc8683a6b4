/*
 * Shows a device's energy figures: four generation totals and four earnings amounts at the top,
 * and a chart whose data depends on the selected period. The device id and flow type arrive as
 * arguments and are read in onCreate; onCreateView binds the views and creates the view model, and
 * onActivityCreated registers the chart observers before calling observeData, which sends the
 * first requests. Choosing a period or a date runs updateTime, which requests either raw day
 * points or a month, year or total report. The matching observer rebuilds a table (dayData or
 * reportData) plus one Series per data column and hands both to the chart view. Pull-to-refresh
 * reloads only the earnings.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.PlantListoryRawModel;
import com.valroto.foxapp.api.model.PlantListoryReportModel;
import com.valroto.foxapp.api.model.Series;
import com.valroto.foxapp.api.request.DeviceListoryRawResquest;
import com.valroto.foxapp.api.request.DeviceListoryReportResquest;
import com.valroto.foxapp.ui.activity.ChartWebActivity;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.ChartWebview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class PowerStatisticsFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.tv_today_number)
    AppCompatTextView mTvTodayNumber;
    @BindView(R.id.tv_month_number)
    AppCompatTextView mTvMonthNumber;
    @BindView(R.id.tv_year_number)
    AppCompatTextView mTvYearNumber;
    @BindView(R.id.tv_total_number)
    AppCompatTextView mTvTotalNumber;
    @BindView(R.id.tv_today_income)
    AppCompatTextView mTvTodayIncome;
    @BindView(R.id.tv_month_income)
    AppCompatTextView mTvMonthIncome;
    @BindView(R.id.tv_year_income)
    AppCompatTextView mTvYearIncome;
    @BindView(R.id.tv_total_income)
    AppCompatTextView mTvTotalIncome;
    @BindView(R.id.tv_time)
    AppCompatTextView mTvTime;
    @BindView(R.id.AAChartView)
    ChartWebview mAAChartView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.iv_chart_screen)
    ImageView ivChartScreen;
    /**
     * Obtained in onCreateView through createViewModel; every fetch and LiveData in this fragment
     * goes through it.
     */
    private DevicetViewModel viewModel;
    /**
     * Current period mode, also the pattern shown in the time label: "yyyy-MM-dd" for day points,
     * "yyyy-MM" for months, "yyyy" for years, and the empty string for the total report. The
     * picker callback and the chart-screen button both read it.
     */
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Built once in onActivityCreated; the period buttons change which date fields it offers
     * before it is built into pickerDialog.
     */
    private TimePickerBuilder timePicker;
    private TimePickerView pickerDialog;
    /**
     * Last values that updateTime parsed back from the time label; they feed the request beans.
     */
    private int day;
    private int month;
    private int year;
    private String deviceId;
    /**
     * Indexed by column position: the i-th variable of a response is drawn with colors[i].
     */
    private String[] colors = {"#FF9A6F", "#DB5B26", "#D585DE", "#308ED7", "#EEAC6F", "#dbee6f"};

    /**
     * Day table for the chart. Row 0 holds "product" and the variable names, and each later row
     * holds a time label and its values. Set by the raw-list observer and sent to the full-screen
     * chart in day mode.
     */
    private Object[][] dayData;
    /**
     * Table for month, year and total reports, laid out by row and column like dayData. Each
     * report response replaces it, and the full-screen chart receives it outside day mode.
     */
    private Object[][] reportData = {
            {"product", "feedinPower", "generationPower", "loadsPower", ""},
            {"Matcha Latte", 43.3, 85.8, 93.7},
            {"Milk Tea", 83.1, 73.4, 55.1},
            {"Cheese Cocoa", 86.4, 65.2, 82.5},
            {"Walnut Brownie", 72.4, 53.9, 39.1}
    };
    /**
     * Chart settings, one per data column after the first. Each response clears and rebuilds them
     * so they stay aligned with the latest table.
     */
    private List<Series> series = new ArrayList<>();
    /**
     * Read from the arguments. A value of 1 requests no battery variables, while 2 and 3 add
     * battery charge and discharge (see updateTime and loadReport).
     */
    private int flowType = 1;
    /**
     * kW for day points and kWh for reports; passed to the full-screen chart together with the
     * table.
     */
    private String unit = "kW";


    /**
     * Stores the arguments under the keys that onCreate reads back, so the keys must match in both
     * places.
     */
    public static PowerStatisticsFragment newInstance(String deviceSn, int flowType) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSn);
        bundle.putInt("device_flowtype", flowType);
        PowerStatisticsFragment fragment = new PowerStatisticsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the spinner and reloads only the earnings, without re-requesting the chart;
     * onRequestFinished hides the spinner.
     */
    private void refreshData() {
        mSwipeRefreshLayout.setRefreshing(true);
        viewModel.fetchEarnings(deviceId);
    }

    /**
     * Switches the period mode and loads its chart. The label is written first and then parsed
     * back, so each branch depends on the exact output of its pattern. An empty format hides the
     * label and requests the total report. The format must not be null, since equals is called on
     * it.
     */
    private void updateTime(String format, Date date) {
        int visibility;
        if (!TextUtils.isEmpty(format)) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        mTvTime.setVisibility(visibility);
        dateFormat = format;
        mTvTime.setText(Utils.getTime(format, date));

        if (format.equals("yyyy-MM-dd")) {
            // Splitting on "-" gives the year, month and day in that order, as the pattern lays
            // them out.
            String[] dateParts = mTvTime.getText().toString().split("-");
            day = Integer.parseInt(dateParts[2]);
            month = Integer.parseInt(dateParts[1]);
            year = Integer.parseInt(dateParts[0]);
            Timber.i("day=%s", "" + day);
            // Variables requested for the day chart. The list depends on the installed application
            // package and on flowType, and a flowType other than 1, 2 or 3 leaves it empty.
            List<String> permission = new ArrayList<>();
            // For this one application package every flow type gets pvPower and loadsPower. Other
            // packages get generationPower instead and include loadsPower only for flowType 1.
            if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
                switch (flowType) {
                    case 1:
                        permission.add("pvPower");
                        permission.add("feedinPower");
                        permission.add("loadsPower");
                        permission.add("gridConsumptionPower");
                        break;
                    case 2:
                        permission.add("pvPower");
                        permission.add("feedinPower");
                        permission.add("loadsPower");
                        permission.add("batChargePower");
                        permission.add("batDischargePower");
                        permission.add("gridConsumptionPower");
                        break;
                    case 3:
                        permission.add("pvPower");
                        permission.add("feedinPower");
                        permission.add("loadsPower");
                        permission.add("batChargePower");
                        permission.add("batDischargePower");
                        permission.add("gridConsumptionPower");
                        break;
                }
            } else {
                switch (flowType) {
                    case 1:
                        permission.add("generationPower");
                        permission.add("feedinPower");
                        permission.add("loadsPower");
                        permission.add("gridConsumptionPower");
                        break;
                    case 2:
                        permission.add("generationPower");
                        permission.add("feedinPower");
                        permission.add("batChargePower");
                        permission.add("batDischargePower");
                        permission.add("gridConsumptionPower");
                        break;
                    case 3:
                        permission.add("generationPower");
                        permission.add("feedinPower");
                        permission.add("batChargePower");
                        permission.add("batDischargePower");
                        permission.add("gridConsumptionPower");
                        break;
                }
            }

            showWaitingProgress();
            // The answer arrives in the raw-list observer registered in onActivityCreated.
            viewModel.fetchRawList(new DeviceListoryRawResquest(deviceId, new DeviceListoryRawResquest.BeginDateBean(year, month, day), "day", permission));

        }

        if (format.equals("yyyy-MM")) {
            DeviceListoryReportResquest.QueryDateBean queryDateBean = new DeviceListoryReportResquest.QueryDateBean();
            // substring(5) skips the four year digits and the hyphen, leaving the month number;
            // substring(0, 4) is the year.
            month = Integer.parseInt(mTvTime.getText().toString().substring(5));
            year = Integer.parseInt(mTvTime.getText().toString().substring(0, 4));
            queryDateBean.setMonth(month);
            queryDateBean.setYear(year);
            loadReport("month", queryDateBean);
        }
        if (format.equals("yyyy")) {
            DeviceListoryReportResquest.QueryDateBean queryDateBean = new DeviceListoryReportResquest.QueryDateBean();
            year = Integer.parseInt(mTvTime.getText().toString());
            queryDateBean.setYear(year);
            loadReport("year", queryDateBean);
        }
        // Total mode sends a query bean with no year or month set.
        if (TextUtils.isEmpty(format)) {
            DeviceListoryReportResquest.QueryDateBean queryDateBean = new DeviceListoryReportResquest.QueryDateBean();
            loadReport("total", queryDateBean);
        }

    }

    /**
     * Loads the initial chart for the current dateFormat and the earnings, then binds the earnings
     * LiveData to the eight summary labels. Called once from onActivityCreated, after the chart
     * observers are registered.
     */
    private void observeData() {
        dialogViewModel.startRequest(2);
        showWaitingProgress();
        updateTime(dateFormat, new Date());
        viewModel.fetchEarnings(deviceId);
        // Each response fills the four generation numbers, and below them the four incomes, from
        // the today, month, year and cumulate blocks.
        viewModel.getEarningsLiveData().observe(getViewLifecycleOwner(), response -> {
            mTvTodayNumber.setText(Utils.getDoubleToString(response.getResult().getToday().getGeneration()));
            mTvMonthNumber.setText(Utils.getDoubleToString(response.getResult().getMonth().getGeneration()));
            mTvYearNumber.setText(Utils.getDoubleToString(response.getResult().getYear().getGeneration()));
            mTvTotalNumber.setText(Utils.getDoubleToString(response.getResult().getCumulate().getGeneration()));
            // Only the text between the first "(" and the following ")" of the currency is shown.
            // For example, "Euro(€)" gives "€", followed by a tab and the amount. A currency
            // without parentheses is shown whole.
            String currency = response.getResult().getCurrency().indexOf(")") < 0 ? response.getResult().getCurrency() : response.getResult().getCurrency().substring(response.getResult().getCurrency().indexOf("(") + 1, response.getResult().getCurrency().indexOf(")"));
            mTvTodayIncome.setText(currency + "\t" + Utils.getDoubleToString(response.getResult().getToday().getEarnings()));
            mTvMonthIncome.setText(currency + "\t" + Utils.getDoubleToString(response.getResult().getMonth().getEarnings()));
            mTvYearIncome.setText(currency + "\t" + Utils.getDoubleToString(response.getResult().getYear().getEarnings()));
            mTvTotalIncome.setText(currency + "\t" + Utils.getDoubleToString(response.getResult().getCumulate().getEarnings()));
        });
    }

    /**
     * Requests report totals for the given period type ("month", "year" or "total"). A flowType of
     * 1 asks for loads; any other value asks for battery charge and discharge totals instead. The
     * reply goes to the report-list observer.
     */
    private void loadReport(String timeType, DeviceListoryReportResquest.QueryDateBean queryDateBean) {
        if (flowType != 1) {
            showWaitingProgress();

            String[] type = {"feedin", "generation", "gridConsumption", "chargeEnergyToTal", "dischargeEnergyToTal"};
            viewModel.fetchReportList(new DeviceListoryReportResquest(deviceId, timeType, queryDateBean, Arrays.asList(type)));
        } else {
            showWaitingProgress();

            String[] type = {"feedin", "generation", "loads", "gridConsumption"};
            viewModel.fetchReportList(new DeviceListoryReportResquest(deviceId, timeType, queryDateBean, Arrays.asList(type)));
        }
    }

    /**
     * ViewModelProvider keeps one DevicetViewModel for this fragment. The factory runs only when
     * none exists yet, and it passes the application and dialogViewModel to the constructor.
     */
    private DevicetViewModel createViewModel() {
        return (new ViewModelProvider(this, new ViewModelProvider.Factory() {

            @Override
            @NonNull
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(PowerStatisticsFragment.this.getActivity().getApplication(), dialogViewModel);
            }
        })).get(DevicetViewModel.class);
    }

    /**
     * Pull-to-refresh calls refreshData; the spinner stops in onRequestFinished.
     */
    private void setupRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(new int[]{R.color.color_blue, R.color.color_green, R.color.color_orange});
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });
    }

    /**
     * Runs when a request completes. Turning the swipe spinner off here covers both the pull
     * gesture and the spinner started in refreshData.
     */
    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // Only this application package gets the full-screen chart button and this status bar
        // setting.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);

            ivChartScreen.setVisibility(View.VISIBLE);
            ivChartScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each Series is sent as its own JSON string. The table follows the mode:
                    // dayData in day mode, reportData otherwise.
                    Gson jsonHelper = new Gson();
                    ArrayList<String> listJSon = new ArrayList<>();
                    for (int i = 0; i < series.size(); i++) {
                        listJSon.add(jsonHelper.toJson(series.get(i)));
                    }
                    Intent intent = new Intent(getActivity(), ChartWebActivity.class);
                    intent.putExtra("title", dateFormat);
                    if (dateFormat.equals("yyyy-MM-dd")) {
                        intent.putExtra("sourceRaw", dayData);
                    } else {
                        intent.putExtra("sourceRaw", reportData);
                    }

                    intent.putStringArrayListExtra("series", listJSon);
                    intent.putExtra("unit", unit);
                    startActivity(intent);
                }
            });
        }
        setupRefresh();
        // A picked date is applied in the current mode, so the picker's enabled fields must match
        // dateFormat; the period buttons keep the two in step.
        timePicker = new TimePickerBuilder(this.getActivity(), (date, view) -> {
            updateTime(dateFormat, date);
        });
        // Builds the day table from raw points. An empty result list only shows a toast and keeps
        // the previous chart.
        viewModel.getRawListLiveData().observe(getViewLifecycleOwner(), response -> {
            if (response.getResult().size() <= 0) {
                showToast(getString(R.string.code_41200));
                return;
            }

            // This all-empty check reads every result. If any of them has data, the branch below
            // is used.
            boolean allEmpty = true;
            for (PlantListoryRawModel model : response.getResult()) {
                allEmpty &= model.getData().size() <= 0;
            }
            if (allEmpty) {
                // No data at all: only the header row with the variable names
                dayData = new Object[1][response.getResult().size() + 1];
                dayData[0][0] = "product";

                series.clear();
                for (int i = 0; i < response.getResult().size(); i++) {
                    series.add(new Series(new Series.ItemStyleBean(new Series.ItemStyleBean.NormalBean(colors[i], new Series.ItemStyleBean.NormalBean.LineStyleBean(colors[i]))), new Object(), "line"));
                    dayData[0][i + 1] = Utils.getStringLine(response.getResult().get(i).getVariable());
                }
                unit = "kW";

                mAAChartView.setWebView(dayData, series, "kW");
                return;
            }
            // Variables without points are removed so that every column has data. The first
            // remaining result sets the row count and the time labels, so the other results are
            // expected to carry the same number of points in the same order.
            Iterator<PlantListoryRawModel> iterator = response.getResult().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getData().size() <= 0) {
                    iterator.remove();
                }
            }
            // Row 0 holds the headers, column 0 the time of each point
            dayData = new Object[response.getResult().get(0).getData().size() + 1][response.getResult().size() + 1];
            PlantListoryRawModel model;
            // Example: two variables with 24 points each give 25 rows and 3 columns. Here i walks
            // the columns, and column 0 reuses the first result for its times; j walks the rows,
            // and row 0 is the header.
            for (int i = 0; i < response.getResult().size() + 1; i++) {
                if (i == 0) model = response.getResult().get(i);
                else {
                    model = response.getResult().get(i - 1);
                }
                for (int j = 0; j < model.getData().size() + 1; j++) {
                    if (i == 0 && j == 0) {
                        dayData[j][i] = "product";
                    } else if (i == 0) {
                        // Times are reformatted from "yyyy-MM-dd HH:mm:ss" to "HH:mm:ss" for the
                        // axis.
                        dayData[j][i] = Utils.getVacateTime(model.getData().get(j - 1).getTime(), "HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                    } else if (j == 0) {
                        dayData[j][i] = Utils.getStringLine(model.getVariable());
                    } else {
                        dayData[j][i] = Utils.getDoubleNumToString(model.getData().get(j - 1).getValue());
                    }
                }
            }
            // One line series per remaining variable, colored by its column position.
            series.clear();
            for (int i = 0; i < response.getResult().size(); i++) {
                series.add(new Series(new Series.ItemStyleBean(new Series.ItemStyleBean.NormalBean(colors[i], new Series.ItemStyleBean.NormalBean.LineStyleBean(colors[i]))), new Object(), "line"));

            }
            unit = "kW";
            mAAChartView.setWebView(dayData, series, "kW");

        });
        // Report tables use the same layout as dayData, with each point's index as the row label
        // and bar series. The handler reads get(0) without a size check, so the response must hold
        // at least one result.
        viewModel.getReportListLiveData().observe(getViewLifecycleOwner(), response -> {
            // Example: two variables with 12 points each give 13 rows by 3 columns.
            reportData = new Object[response.getResult().get(0).getData().size() + 1][response.getResult().size() + 1];

            PlantListoryReportModel model;
            for (int i = 0; i < response.getResult().size() + 1; i++) {
                if (i == 0) model = response.getResult().get(i);
                else model = response.getResult().get(i - 1);

                for (int j = 0; j < model.getData().size() + 1; j++) {
                    if (i == 0 && j == 0) {
                        reportData[j][i] = "product";
                    } else if (i == 0) {
                        reportData[j][i] = model.getData().get(j - 1).getIndex();
                    } else if (j == 0) {
                        reportData[j][i] = Utils.getStringBar(model.getVariable());
                    } else {
                        reportData[j][i] = Utils.getDoubleNumToString(model.getData().get(j - 1).getValue());
                    }
                }
            }
            series.clear();
            for (int i = 0; i < response.getResult().size(); i++) {
                series.add(new Series(new Series.ItemStyleBean(new Series.ItemStyleBean.NormalBean(colors[i], new Series.ItemStyleBean.NormalBean.LineStyleBean(colors[i]))), new Object(), "bar"));

            }
            unit = "kWh";
            mAAChartView.setWebView(reportData, series, "kWh");

        });
        // Runs last so the raw and report observers exist before the first chart request is sent.
        observeData();
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Reads the keys written by newInstance. A missing flowType becomes 0, which adds no day
        // variables and takes the non-1 branch for reports.
        this.deviceId = this.getArguments().getString("device_id");
        flowType = getArguments().getInt("device_flowtype");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view;
        // The layout depends on the installed application package. Both layouts must contain every
        // view the binding looks up, or binding fails.
        if (this.getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            view = inflater.inflate(R.layout.fragment_power_statistics_engelsolar, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_power_statistics, container, false);
        }
        // unbinder is kept so that onDestroyView can clear the bound views.
        this.unbinder = ButterKnife.bind(this, view);
        this.viewModel = this.createViewModel();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null. The observers are tied to getViewLifecycleOwner,
        // so they stop along with the view.
        this.unbinder.unbind();
    }

    /**
     * Each period button sets which picker fields are shown (year, month, day, hour, minute,
     * second) and loads the current date in that mode. tv_time builds and opens a new picker
     * dialog with the current type and localized labels.
     */
    @OnClick({
            R.id.tv_time, R.id.rb_Power, R.id.rb_Total, R.id.rb_Monthly, R.id.rb_Annual})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                this.timePicker.setSubmitText(this.getString(R.string.pickerview_submit));
                this.timePicker.setCancelText(this.getString(R.string.pickerview_cancel));
                this.timePicker.setLabel(this.getString(R.string.pickerview_year), this.getString(R.string.pickerview_month), this.getString(R.string.pickerview_day), this.getString(R.string.pickerview_hours), this.getString(R.string.pickerview_minutes), this.getString(R.string.pickerview_seconds));
                this.pickerDialog = this.timePicker.build();
                this.pickerDialog.show();
                break;
            case R.id.rb_Annual:
                this.timePicker.setType(new boolean[]{true, false, false, false, false, false});
                this.updateTime("yyyy", new Date());
                break;
            case R.id.rb_Monthly:
                this.timePicker.setType(new boolean[]{true, true, false, false, false, false});
                this.updateTime("yyyy-MM", new Date());
                break;
            case R.id.rb_Power:
                this.timePicker.setType(new boolean[]{true, true, true, false, false, false});
                this.updateTime("yyyy-MM-dd", new Date());
                break;
            // Total mode leaves the picker type unchanged, and updateTime hides the time label.
            case R.id.rb_Total:
                this.updateTime("", new Date());
        }

    }

}
