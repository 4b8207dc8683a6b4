/*
 * Connects the activity's layout to its fields and click handlers. The constructor looks up the
 * serial input and both buttons in the given root view, and unbind reverses this. The debounced
 * listeners collapse rapid repeated taps into a single scanClick or nextClick call.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class LocalNetworkScanActivity_ViewBinding implements Unbinder {
    private LocalNetworkScanActivity target;

    private View viewScan;

    private View viewNext;

    @UiThread
    public LocalNetworkScanActivity_ViewBinding(final LocalNetworkScanActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or has another type; the quoted
        // field name appears in that error.
        target.etSn = Utils.findRequiredViewAsType(source, R.id.et_sn, "field 'etSn'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.iv_local_network_scan, "method 'scanClick'");
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scanClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_local_network_next, "method 'nextClick'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalNetworkScanActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field and both listeners drops the references that lead back to the
        // activity.
        target.etSn = null;

        viewScan.setOnClickListener(null);
        viewScan = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
