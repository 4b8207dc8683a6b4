/*
 * Shows the final self-test report. showPdfInfo reads "wifiname" and a serialized PdfResultModel
 * under "pdf" from the launching intent, fills the labels and builds pdfUrl by putting a fixed
 * server address in front of the file's url. Download and the more icon open pdfUrl in an outside
 * app through ACTION_VIEW. Tapping the file name passes the same model on to TcpDataShowActivity.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.PdfResultModel;

public class TcpCheckThreeActivity extends BaseActivity {

    @BindView(R.id.tv_tcp_wifi)
    TextView mTvTcpWifi;
    @BindView(R.id.tv_pdf_name)
    TextView mTvPdfName;
    @BindView(R.id.tv_pdf_size)
    TextView mTvPdfSize;
    @BindView(R.id.tv_pdf_id)
    TextView mTvPdfId;
    @BindView(R.id.tv_generation_time)
    TextView mTvGenerationTime;
    @BindView(R.id.tv_series_name)
    TextView mTvSeriesName;
    @BindView(R.id.tv_serial_number)
    TextView mTvSerialNumber;
    @BindView(R.id.tv_test_time)
    TextView mTvTestTime;
    @BindView(R.id.ll_pdf_more_dialog)
    LinearLayout mLlPdfMoreDialog;
    /**
     * Holds "" until showPdfInfo runs from onCreate, after which both open handlers use it.
     */
    private String pdfUrl = "";
    private PdfResultModel pdfResult;

    protected void showPdfInfo() {
        setTitleText(getString(R.string.self_test_report));
        mTvTcpWifi.setText(getIntent().getStringExtra("wifiname"));
        pdfResult = (PdfResultModel) getIntent().getSerializableExtra("pdf");
        // The report's file url is appended as a path after the fixed server address and port.
        pdfUrl = "https://www.cloud-service.example:443" + pdfResult.getFile().getUrl();
        // setFlags replaces every paint flag, anti-aliasing included, so the next line switches
        // anti-aliasing back on.
        mTvPdfName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPdfName.getPaint().setAntiAlias(true);
        mTvPdfName.setText(getResources().getString(R.string.self_test_data) + ".pdf");
        // Size is shown as a raw byte count, e.g. 20480 becomes "20480B".
        mTvPdfSize.setText(pdfResult.getFile().getSize() + "B");
        mTvPdfId.setText(pdfResult.getReportID());
        mTvGenerationTime.setText(pdfResult.getGenerationTime());
        mTvSeriesName.setText(pdfResult.getDeviceType());
        mTvSerialNumber.setText(pdfResult.getDeviceSN());
        // Start and end times are joined with "~" into one range.
        mTvTestTime.setText(pdfResult.getSelfTestTimeBegin() + "~" + pdfResult.getSelfTestTimeEnd());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcp_check_three);
        ButterKnife.bind(this);
        showPdfInfo();
    }

    @OnClick({R.id.rl_pdf_download})
    public void pdfDownload() {
        // Hides the popup first, so it is already closed when the user comes back.
        mLlPdfMoreDialog.setVisibility(View.GONE);
        Uri uri = Uri.parse(pdfUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The catch covers the case where no installed app can open the URL; the user then only
        // sees a toast.
        try {
            startActivity(intent); //启动浏览器
        } catch (Exception e) {
            showToast("You don't have an app market installed or browser!");
        }
    }

    @OnClick({R.id.iv_pdf_more})
    public void pdfMore() {
        Uri uri = Uri.parse(pdfUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent); //启动浏览器
        } catch (Exception e) {
            showToast("You don't have an app market installed or browser!");
        }
    }

    @OnClick({R.id.rl_pdf_share})
    public void pdfShare() {
        mLlPdfMoreDialog.setVisibility(View.GONE);
        showWaiting();
    }

    @OnClick({R.id.tv_pdf_name})
    public void pdfShow() {
        Intent intent = new Intent(this, TcpDataShowActivity.class);
        intent.putExtra("pdf", pdfResult);
        startActivity(intent);
    }


}
