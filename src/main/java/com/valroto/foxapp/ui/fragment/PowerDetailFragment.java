/*
 * Shows a plant's generation overview: a ring with current power against capacity, today's and
 * cumulative yield and earnings, and a chart whose period is chosen with radio buttons and a date
 * picker. onCreateView binds the views and gets the PlantViewModel. onActivityCreated then sets up
 * refresh, the picker and three LiveData observers, and calls loadInitialData last, so every
 * observer exists before any result comes back. updateDate is the single entry point for period
 * changes: the day pattern requests raw time series, while the month, year and empty patterns
 * request reports. The raw and report observers rebuild a table and seriesList and hand them to
 * the chart. timeFormat, both tables, seriesList and unit are also read by the expand-button
 * handler, which forwards them to ChartWebActivity.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.PlantEarningDetailModel;
import com.valroto.foxapp.api.model.PlantListoryRawModel;
import com.valroto.foxapp.api.model.PlantListoryReportModel;
import com.valroto.foxapp.api.model.Series;
import com.valroto.foxapp.api.request.PlantListoryRawResquest;
import com.valroto.foxapp.api.request.PlantListoryReportResquest;
import com.valroto.foxapp.ui.activity.ChartWebActivity;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.ChartWebview;
import com.valroto.foxapp.wideget.ScrollviewForWeb;
import com.valroto.foxapp.wideget.TextRoundProgress;

import com.valroto.foxapp.utils.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 发电概览
 */

public class PowerDetailFragment extends BaseFragment {

    /**
     * The generated binding class fills these view fields during ButterKnife.bind in onCreateView
     * and nulls them in unbind, so they can only be used while the view exists.
     */
    @BindView(R.id.trp_progress)
    TextRoundProgress mTrpProgress;
    @BindView(R.id.tv_today_number)
    AppCompatTextView mTvTodayNumber;
    @BindView(R.id.tv_total_number)
    AppCompatTextView mTvTotalNumber;
    @BindView(R.id.tv_today_income)
    AppCompatTextView mTvTodayIncome;
    @BindView(R.id.tv_total_income)
    AppCompatTextView mTvTotalIncome;
    @BindView(R.id.tv_time)
    AppCompatTextView mTvTime;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it to clear the view
     * fields and click listeners.
     */
    Unbinder binding;
    @BindView(R.id.AAChartView)
    ChartWebview mAAChartView;
    @BindView(R.id.tv_today)
    AppCompatTextView mTvToday;
    @BindView(R.id.tv_total)
    AppCompatTextView mTvTotal;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.scrollView)
    ScrollviewForWeb mScrollView;
    @BindView(R.id.tv_today_income_num)
    AppCompatTextView mTvTodayIncomeNum;
    @BindView(R.id.tv_total_income_num)
    AppCompatTextView mTvTotalIncomeNum;
    @BindView(R.id.iv_chart_screen)
    ImageView ivChartScreen;
    /**
     * Read back from the "station_id" argument in onCreate and sent with every request.
     */
    private String stationId;
    private PlantViewModel viewModel;
    /**
     * Current chart period pattern. It selects which request updateDate sends and which table the
     * expand button forwards; an empty string means the total report.
     */
    private String timeFormat = "yyyy-MM-dd";


    /**
     * Day-chart table built by the raw observer. Row 0 holds "product" and the series names, and
     * column 0 holds time labels. It stays null until the first raw result with a non-empty list
     * arrives.
     */
    private Object[][] rawTable;
    /**
     * Report-chart table with the same layout as rawTable. The literal rows are what the expand
     * button forwards until the first report result replaces the whole array.
     */
    private Object[][] reportTable = {
            {"product", "feedinPower", "generationPower", "loadsPower"},
            {"Matcha Latte", 43.3, 85.8, 93.7},
            {"Milk Tea", 83.1, 73.4, 55.1},
            {"Cheese Cocoa", 86.4, 65.2, 82.5},
            {"Walnut Brownie", 72.4, 53.9, 39.1}
    };


    /**
     * One Series per data column, rebuilt by whichever observer ran last and shared with the
     * expand handler.
     */
    private List<Series> seriesList = new ArrayList<>();

    /**
     * Series i takes color i, for both the line and the item.
     */
    private String[] seriesColors = new String[]{
            "#FF9A6F", "#DB5B26", "#D585DE", "#308ED7", "#EEAC6F",
    };
    /**
     * Parsed back out of mTvTime's text by updateDate rather than taken from the Date.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Set to "kW" for raw day curves and "kWh" for period reports, then passed to the chart and
     * the expand activity.
     */
    private String unit = "kW";

    private TimePickerBuilder pickerView;
    private TimePickerView pickerDialog;

    /**
     * Stores the station id in the arguments so it survives fragment recreation; onCreate reads it
     * back.
     */
    public static PowerDetailFragment newInstance(String stationId) {
        PowerDetailFragment powerDetailFragment = new PowerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("station_id", stationId);
        powerDetailFragment.setArguments(bundle);
        return powerDetailFragment;
    }


    /**
     * A custom factory is needed because PlantViewModel takes the Application and dialogViewModel.
     * ViewModelProvider only calls the factory when this fragment has no PlantViewModel yet;
     * otherwise it returns the existing one.
     */
    private PlantViewModel createViewModel() {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PlantViewModel(getActivity().getApplication(),dialogViewModel);
            }
        };
        PlantViewModel model = new ViewModelProvider(this, factory).get(PlantViewModel.class);
        return model;
    }

    /**
     * 设置SwipeRefreshLayout
     */
    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_blue,//蓝色
                R.color.color_green,//绿色
                R.color.color_orange);//橙色
        // A pull gesture reloads only the earning detail, not the chart. The spinner is turned off
        // again in onRequestFinished.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        //显示刷新动画
        mSwipeRefreshLayout.setRefreshing(true);
        //这里重新请求数据

        viewModel.loadEarningDetail(stationId);

    }


    /**
     * Shows the date formatted with the given pattern, remembers the pattern, then sends the
     * request that matches it. The year, month and day sent are parsed from the label text, not
     * from date.
     */
    private void updateDate(String timeFormat, Date date) {
        // Only the empty (total) pattern hides the label, because a total has no date to pick.
        mTvTime.setVisibility(TextUtils.isEmpty(timeFormat) ? View.INVISIBLE : View.VISIBLE);
        this.timeFormat = timeFormat;
        mTvTime.setText(Utils.getTime(timeFormat, date));

        // Splitting the "yyyy-MM-dd" text on '-' gives year, month and day at indices 0, 1 and 2.
        // The raw request asks for the three power variables over one day.
        if (timeFormat.equals("yyyy-MM-dd")) {
            String timeText = mTvTime.getText().toString();
            String[] array = timeText.split("-");
            day = Integer.parseInt(array[2]);
            month = Integer.parseInt(array[1]);
            year = Integer.parseInt(array[0]);
            AppLogger.log("day=%s", day + "");
            String[] variables = new String[]{"generationPower", "feedinPower", "loadsPower"};
            showWaitingProgress();
            viewModel.loadRaw(new PlantListoryRawResquest(stationId, new PlantListoryRawResquest.BeginDateBean(day, month, year), "day", Arrays.asList(variables)));
        }

        // The month and year are cut from fixed positions: index 5 onward follows "yyyy-", and
        // indices 0 to 3 are the four-digit year.
        if (timeFormat.equals("yyyy-MM")) {
            PlantListoryReportResquest.QueryDateBean queryDateBean = new PlantListoryReportResquest.QueryDateBean();
            String monthText = mTvTime.getText().toString();
            month = Integer.parseInt(monthText.substring(5));
            year = Integer.parseInt(monthText.substring(0, 4));
            queryDateBean.setMonth(month);
            queryDateBean.setYear(year);
            requestReport("month", queryDateBean);
        }

        // The year view sends only the year in the query date.
        if (timeFormat.equals("yyyy")) {
            PlantListoryReportResquest.QueryDateBean queryDateBean = new PlantListoryReportResquest.QueryDateBean();
            String yearText = mTvTime.getText().toString();
            year = Integer.parseInt(yearText);
            queryDateBean.setYear(year);
            requestReport("year", queryDateBean);
        }

        // The total report is sent with an empty query date.
        if (TextUtils.isEmpty(timeFormat)) {
            requestReport("total", new PlantListoryReportResquest.QueryDateBean());
        }
    }

    /**
     * Sets the two yield labels, then sends the chart request for the current pattern (day, on
     * first use) and the earning-detail request.
     */
    private void loadInitialData() {
        mTvToday.setText(getString(R.string.Today_Yield_a74) + "(kWh)");
        mTvTotal.setText(getString(R.string.Total_energy_a75));
        dialogViewModel.startRequest(2);

        showWaitingProgress();
        updateDate(timeFormat, new Date());
        viewModel.loadEarningDetail(stationId);
    }

    /**
     * Report requests ask for energy variables, unlike the power variables of raw requests. The
     * response goes to the report observer.
     */
    private void requestReport(String reportTiemType, PlantListoryReportResquest.QueryDateBean queryDateBean) {
        showWaitingProgress();
        String[] variables = new String[]{"feedin", "generation", "loads", "gridConsumption"};
        viewModel.loadReport(new PlantListoryReportResquest(stationId, reportTiemType, queryDateBean, Arrays.asList(variables)));
    }

    /**
     * On top of the base behaviour, this stops the swipe spinner that refreshData started.
     */
    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the com.valroto.engelsolar package shows the expand button. This must match the layout
        // choice in onCreateView.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
            ivChartScreen.setVisibility(View.VISIBLE);
            // Each Series is converted to a JSON string, because the Intent carries the series as
            // a string list.
            ivChartScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson jsonHelper = new Gson();
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < seriesList.size(); i++) {
                        String series = jsonHelper.toJson(seriesList.get(i));
                        list.add(series);
                    }

                    Intent intent = new Intent(getActivity(), ChartWebActivity.class);
                    intent.putExtra("title", timeFormat);
                    // Only the day pattern sends rawTable; month, year and total all send
                    // reportTable.
                    if (timeFormat.equals("yyyy-MM-dd")){
                        intent.putExtra("sourceRaw", rawTable);
                    }else {
                        intent.putExtra("sourceRaw", reportTable);
                    }

                    intent.putStringArrayListExtra("series", list);
                    intent.putExtra("unit", unit);
                    startActivity(intent);
                }
            });
        }
        setupSwipeRefresh();

        // The picker callback reuses the current timeFormat, so a picked date is read in the
        // period that the last radio button set.
        pickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                updateDate(timeFormat, date);
            }
        });

        // Builds the day line chart from raw per-variable time series.
        viewModel.getRawResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<List<PlantListoryRawModel>>>() {
            @Override
            public void onChanged(BaseResponse<List<PlantListoryRawModel>> response) {
                // A null result leaves the chart unchanged, and an empty list shows a toast
                // instead.
                if (response.getResult() == null) {
                    AppLogger.log("getResult is null");
                    return;
                }

                if (response.getResult().size() <= 0) {
                    showToast(getString(R.string.code_41200));
                    return;
                }

                // When every returned variable is empty, a header-only table is drawn so the chart
                // still shows its legend without points.
                boolean allEmpty = true;
                for (PlantListoryRawModel model : response.getResult()) {
                    // The &= keeps allEmpty true only while every variable has no points; data
                    // sizes 0, 0 and 5 make it false.
                    allEmpty &= model.getData().size() <= 0;
                }
                if (allEmpty) {
                    // A single header row: "product" followed by one name per variable.
                    rawTable = new Object[1][response.getResult().size() + 1];
                    rawTable[0][0] = "product";
                    seriesList.clear();
                    for (int i = 0; i < response.getResult().size(); i++) {
                        seriesList.add(new Series(new Series.ItemStyleBean(new Series.ItemStyleBean.NormalBean(seriesColors[i], new Series.ItemStyleBean.NormalBean.LineStyleBean(seriesColors[i]))), new Object(), "line"));
                        rawTable[0][i + 1] = Utils.getStringLine(response.getResult().get(i).getVariable());
                    }
                    unit = "kW";
                    mAAChartView.setWebView(rawTable, seriesList, unit);
                    return;
                }


                // Variables without points are removed from the response list, so only variables
                // with data get a column.
                Iterator<PlantListoryRawModel> iterator = response.getResult().iterator();
                while (iterator.hasNext()) {
                    PlantListoryRawModel model = iterator.next();
                    if (model.getData().size() <= 0) {
                        iterator.remove();
                    }
                }

                // Rows are the first remaining variable's point count plus one, and columns are
                // the variable count plus one. For example, 2 variables with 96 points each give a
                // 97 by 3 table.
                rawTable = new Object[response.getResult().get(0).getData().size() + 1][response.getResult().size() + 1];
                // Column 0 takes its time labels from the first variable; column i holds the
                // values of variable i-1.
                for (int i = 0; i < response.getResult().size() + 1; i++) {
                    PlantListoryRawModel plantListoryRawModel = null;
                    if (i == 0) {
                        plantListoryRawModel = response.getResult().get(i);
                    } else {
                        plantListoryRawModel = response.getResult().get(i - 1);
                    }

                    // Math.min keeps a longer series from writing past the last row. Cells below a
                    // shorter series stay null.
                    for (int j = 0; j < Math.min(plantListoryRawModel.getData().size() + 1, rawTable.length); j++) {
                        if (i == 0 && j == 0) {
                            rawTable[j][i] = "product";
                        } else if (i == 0) {
                            // Each full timestamp is reduced to HH:mm:ss for the axis label.
                            rawTable[j][i] = Utils.getVacateTime(plantListoryRawModel.getData().get(j - 1).getTime(), "HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                        } else if (j == 0) {
                            rawTable[j][i] = Utils.getStringLine(plantListoryRawModel.getVariable());
                        } else {
                            rawTable[j][i] = Utils.getDoubleNumToString(plantListoryRawModel.getData().get(j - 1).getValue());
                        }

                    }
                }


                // One line series per data column, built in the same order as the columns so
                // colors match.
                seriesList.clear();
                for (int i = 0; i < response.getResult().size(); i++) {
                    seriesList.add(new Series(new Series.ItemStyleBean(new Series.ItemStyleBean.NormalBean(seriesColors[i], new Series.ItemStyleBean.NormalBean.LineStyleBean(seriesColors[i]))), new Object(), "line"));
                }
                unit = "kW";
                mAAChartView.setWebView(rawTable, seriesList, unit);
            }
        });

        // Builds the bar chart for the month, year and total reports, using the same table layout
        // as the raw chart. Row labels come from each data point's index, and header names come
        // from getStringBar.
        viewModel.getReportResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<List<PlantListoryReportModel>>>() {
            @Override
            public void onChanged(BaseResponse<List<PlantListoryReportModel>> listBaseResponse) {
                if (listBaseResponse.getResult() == null) {
                    AppLogger.log("getResult is null");
                    return;
                }

                if (listBaseResponse.getResult().size() <= 0) {
                    showToast(getString(R.string.code_41200));
                    return;
                }

                // The table is sized from the first variable's point count, and the loop below
                // uses the same Math.min bound as the raw table.
                reportTable = new Object[listBaseResponse.getResult().get(0).getData().size()+ 1][listBaseResponse.getResult().size() +1];
                for (int i = 0; i < listBaseResponse.getResult().size() + 1; i++) {
                    PlantListoryReportModel plantListoryReportModel = null;
                    if (i == 0) {
                        plantListoryReportModel = listBaseResponse.getResult().get(i);
                    } else {
                        plantListoryReportModel = listBaseResponse.getResult().get(i - 1);
                    }

                    for (int j = 0; j < Math.min(plantListoryReportModel.getData().size() + 1, reportTable.length); j++) {
                        if (i == 0 && j == 0) {
                            reportTable[j][i] = "product";
                        } else if (i == 0) {
                            reportTable[j][i] = plantListoryReportModel.getData().get(j - 1).getIndex();
                        } else if (j == 0) {
                            reportTable[j][i] = Utils.getStringBar(plantListoryReportModel.getVariable());
                        } else {
                            reportTable[j][i] = Utils.getDoubleNumToString(plantListoryReportModel.getData().get(j - 1).getValue());
                        }

                    }
                }


                seriesList.clear();
                for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                    seriesList.add(new Series(new Series.ItemStyleBean(new Series.ItemStyleBean.NormalBean(seriesColors[i], new Series.ItemStyleBean.NormalBean.LineStyleBean(seriesColors[i]))), new Object(), "bar"));
                }
                // Reports are energy totals, so the unit becomes kWh.
                unit = "kWh";
                mAAChartView.setWebView(reportTable, seriesList, unit);
            }
        });

        // The ring's target is power divided by capacity, times 100. For example, power 3 and
        // capacity 6 give 50, while the ring's label shows the raw power.
        viewModel.getEarningDetailResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<PlantEarningDetailModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantEarningDetailModel> response) {
                mTrpProgress.setProgressAnimator(0f, (float) (response.getResult().getPower() / response.getResult().getSystemCapacity()) * 100, response.getResult().getPower());
                mTvTodayNumber.setText(Utils.getDoubleToString(response.getResult().getToday().getGeneration()));
                mTvTotalNumber.setText(Utils.getDoubleToString(response.getResult().getCumulate().getGeneration()));
                if (TextUtils.isEmpty(response.getResult().getCurrency())){
                    mTvTodayIncomeNum.setText(Utils.getDoubleToString(response.getResult().getToday().getEarnings()));
                } else {
                    // A currency string containing ")" is cut to the text between "(" and ")", so
                    // "X(Y)" shows as "Y". Otherwise the whole string is used, followed by a tab
                    // and the amount.
                    String currency = response.getResult().getCurrency().indexOf(")") < 0 ? response.getResult().getCurrency() : response.getResult().getCurrency().substring(response.getResult().getCurrency().indexOf("(") + 1, response.getResult().getCurrency().indexOf(")"));
                    mTvTodayIncomeNum.setText(currency + "\t" + Utils.getDoubleToString(response.getResult().getToday().getEarnings()));
                }

                // Cumulative earnings get the same currency handling as today's.
                if (TextUtils.isEmpty(response.getResult().getCurrency())){
                    mTvTotalIncomeNum.setText(Utils.getDoubleToString(response.getResult().getCumulate().getEarnings()));
                } else {
                    String currency = response.getResult().getCurrency().indexOf(")") < 0 ? response.getResult().getCurrency() : response.getResult().getCurrency().substring(response.getResult().getCurrency().indexOf("(") + 1, response.getResult().getCurrency().indexOf(")"));
                    mTvTotalIncomeNum.setText(currency + "\t" + Utils.getDoubleToString(response.getResult().getCumulate().getEarnings()));
                }
            }
        });


        // Called last so that all three observers are registered before the first results arrive.
        loadInitialData();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments.
        stationId = getArguments().getString("station_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView;
        // Both layouts must contain every bound id, iv_chart_screen included, because the binding
        // requires each view. This check must match the one in onActivityCreated.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            mView = inflater.inflate(R.layout.fragment_power_detail_engelsolar, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_power_detail, container, false);
        }
        binding = ButterKnife.bind(this, mView);
        // Created after binding so that onActivityCreated finds both the views and the ViewModel
        // ready.
        viewModel = createViewModel();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and listeners. The observers were tied to getViewLifecycleOwner,
        // so they stop with the view.
        binding.unbind();
    }

    /**
     * All six ids route here. The picker's wheel type is set only by the radio cases, and tapping
     * the time label opens a picker built with the last type set.
     */
    @OnClick({R.id.tv_time, R.id.rb_Power, R.id.rb_Total, R.id.rb_Monthly, R.id.rb_Annual, R.id.rg_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                pickerView.setSubmitText(getString(R.string.pickerview_submit));
                pickerView.setCancelText(getString(R.string.pickerview_cancel));
                pickerView.setLabel("", " ", " ", " ", " ", " ");
                // The dialog is rebuilt on every tap, so it picks up the type set by the latest
                // radio selection.
                pickerDialog = pickerView.build();
                pickerDialog.show();
                break;
            case R.id.rb_Power:
                // Day view shows year, month and day wheels and resets to the current date.
                pickerView.setType(new boolean[]{true, true, true, false, false, false});
                updateDate("yyyy-MM-dd", new Date());
                break;
            case R.id.rb_Total:
                // Total leaves the picker type unchanged; the label is hidden, so the picker
                // cannot be opened.
                updateDate("", new Date());
                break;
            case R.id.rb_Monthly:
                // Month view shows year and month wheels.
                pickerView.setType(new boolean[]{true, true, false, false, false, false});
                updateDate("yyyy-MM", new Date());
                break;
            case R.id.rb_Annual:
                // Annual view shows only the year wheel.
                pickerView.setType(new boolean[]{true, false, false, false, false, false});
                updateDate("yyyy", new Date());
                break;
        }
    }
}
