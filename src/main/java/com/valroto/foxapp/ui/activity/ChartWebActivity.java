/*
 * Shows a full-screen chart from intent extras. The "title" extra is a date pattern that picks the
 * heading. "sourceRaw" holds the raw data, "series" holds Series objects as JSON strings, and
 * "unit" holds the unit label. All of them go to ChartWebview.setWebView. It extends the platform
 * Activity directly, and the back icon simply calls onBackPressed.
 */
package com.valroto.foxapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.Series;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.wideget.ChartWebview;

import java.util.ArrayList;

public class ChartWebActivity extends Activity {
    /**
     * Filled in setupChart from the "series" JSON strings; entries are appended to the existing
     * list.
     */
    private ArrayList<Series> seriesList = new ArrayList<>();
    private Object[][] sourceData;
    @BindView(R.id.AAChartView)
    ChartWebview mAAChartView;
    @BindView(R.id.tv_chart_title)
    AppCompatTextView tvTitle;
    /**
     * Replaced in setupChart by the "unit" extra before the chart is set up.
     */
    private String unit = "kW";

    protected void setupChart() {
        String titleType = getIntent().getStringExtra("title");
        // The "title" extra must be present, or equals throws. "yyyy-MM-dd" shows the power title,
        // "yyyy-MM" shows monthly and "yyyy" shows annual. Any other pattern leaves the layout's
        // own text.
        if (titleType.equals("yyyy-MM-dd")) {
            tvTitle.setText(getString(R.string.Power_c100));
        }
        if (titleType.equals("yyyy-MM")) {
            tvTitle.setText(getString(R.string.Monthly));

        }
        if (titleType.equals("yyyy")) {
            tvTitle.setText(getString(R.string.Annual));

        }
        findViewById(R.id.itv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra must be a serialized Object[][] or the cast fails. A missing "series" extra
        // makes the loop below throw.
        sourceData = (Object[][]) getIntent().getSerializableExtra("sourceRaw");
        ArrayList<String> list = getIntent().getStringArrayListExtra("series");
        Gson jsonHelper = new Gson();

        //change list<String> to list<Series>
        for (String s : list) {
            // Gson turns each JSON string into a Series, keeping the order sent.
            seriesList.add(jsonHelper.fromJson(s, Series.class));
        }
        unit = getIntent().getStringExtra("unit");
        mAAChartView.setWebView(sourceData, seriesList, unit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this, false);
        setContentView(R.layout.activity_chart_web);
        // Binding follows setContentView so the views exist; setupChart then uses tvTitle and
        // mAAChartView.
        ButterKnife.bind(this);
        setupChart();
    }
}
