/*
 * Binds TcpCheckThreeActivity to its layout: nine view fields and four click handlers. tv_pdf_name
 * is both a field and a click target, so it is found once and cast to TextView. The more, download
 * and share views only carry handlers, so they are kept here and not on the activity. Each clicked
 * view is stored so unbind can remove its listener.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class TcpCheckThreeActivity_ViewBinding implements Unbinder {
    private TcpCheckThreeActivity target;

    private View viewPdfMore;

    private View viewPdfShare;

    private View viewPdfDownload;

    private View viewPdfName;

    @UiThread
    public TcpCheckThreeActivity_ViewBinding(final TcpCheckThreeActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTcpWifi = Utils.findRequiredViewAsType(source, R.id.tv_tcp_wifi, "field 'mTvTcpWifi'", TextView.class);
        // One lookup serves both roles. castView checks that the found view is a TextView, and the
        // description names both the field and the method for the error message.
        view = Utils.findRequiredView(source, R.id.tv_pdf_name, "field 'mTvPdfName' and method 'pdfShow'");
        target.mTvPdfName = Utils.castView(view, R.id.tv_pdf_name, "field 'mTvPdfName'", TextView.class);
        viewPdfName = view;
        // Tapping the underlined file name calls pdfShow, which opens the data screen with the
        // same report model.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pdfShow();
            }
        });
        target.mTvPdfSize = Utils.findRequiredViewAsType(source, R.id.tv_pdf_size, "field 'mTvPdfSize'", TextView.class);
        target.mTvPdfId = Utils.findRequiredViewAsType(source, R.id.tv_pdf_id, "field 'mTvPdfId'", TextView.class);
        target.mTvGenerationTime = Utils.findRequiredViewAsType(source, R.id.tv_generation_time, "field 'mTvGenerationTime'", TextView.class);
        target.mTvSeriesName = Utils.findRequiredViewAsType(source, R.id.tv_series_name, "field 'mTvSeriesName'", TextView.class);
        target.mTvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'mTvSerialNumber'", TextView.class);
        target.mTvTestTime = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'mTvTestTime'", TextView.class);
        target.mLlPdfMoreDialog = Utils.findRequiredViewAsType(source, R.id.ll_pdf_more_dialog, "field 'mLlPdfMoreDialog'", LinearLayout.class);
        // iv_pdf_more has no field on the activity, so the view is held only here for unbind.
        view = Utils.findRequiredView(source, R.id.iv_pdf_more, "method 'pdfMore'");
        viewPdfMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pdfMore();
            }
        });
        // The download row and the share row both close the popup before acting, inside their
        // activity handlers.
        view = Utils.findRequiredView(source, R.id.rl_pdf_download, "method 'pdfDownload'");
        viewPdfDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pdfDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pdf_share, "method 'pdfShare'");
        viewPdfShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pdfShare();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TcpCheckThreeActivity target = this.target;
        // target is cleared before any other work, so calling unbind twice throws instead of
        // removing listeners a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All nine bound fields are nulled, so the activity holds no stale views after unbinding.
        target.mTvTcpWifi = null;
        target.mTvPdfName = null;
        target.mTvPdfSize = null;
        target.mTvPdfId = null;
        target.mTvGenerationTime = null;
        target.mTvSeriesName = null;
        target.mTvSerialNumber = null;
        target.mTvTestTime = null;
        target.mLlPdfMoreDialog = null;

        // Removing each listener drops the anonymous class's reference to the activity, and the
        // stored view is then released.
        viewPdfName.setOnClickListener(null);
        viewPdfName = null;
        viewPdfMore.setOnClickListener(null);
        viewPdfMore = null;
        viewPdfDownload.setOnClickListener(null);
        viewPdfDownload = null;
        viewPdfShare.setOnClickListener(null);
        viewPdfShare = null;
    }
}
