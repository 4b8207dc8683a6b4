/*
 * Connects TcpCheckOneActivity to its layout. The constructor looks up the Wi-Fi label and wires
 * the scan icon and the next button to scanQr and tcpNext. It keeps both clicked views so unbind
 * can detach their listeners. target is cleared first in unbind, so a second call throws
 * IllegalStateException.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class TcpCheckOneActivity_ViewBinding implements Unbinder {
    private TcpCheckOneActivity target;

    private View viewScanQr;

    private View viewTcpOneNext;

    @UiThread
    public TcpCheckOneActivity_ViewBinding(final TcpCheckOneActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails loudly if the id is absent from source; the description string names
        // the field in that error.
        target.mTvTcpWifi = Utils.findRequiredViewAsType(source, R.id.tv_tcp_wifi, "field 'mTvTcpWifi'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_tcp_scan_qr, "method 'scanQr'");
        viewScanQr = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so scanQr is not started twice
        // from one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scanQr();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tcp_one_next, "method 'tcpNext'");
        viewTcpOneNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tcpNext();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TcpCheckOneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the field and the listeners drops the view's references to the activity.
        target.mTvTcpWifi = null;

        viewScanQr.setOnClickListener(null);
        viewScanQr = null;
        viewTcpOneNext.setOnClickListener(null);
        viewTcpOneNext = null;
    }
}
