/*
 * Connects LocalWifiActivity to its layout for ButterKnife. The constructor looks up tv_ssid_list,
 * et_password and iv_psw_show, stores them in the activity's fields, and routes clicks on
 * tv_ssid_list, iv_psw_show and btn_ok to ssidListClick(), showHidePSW() and configureWifi().
 * unbind() clears those fields and removes the three listeners.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class LocalWifiActivity_ViewBinding implements Unbinder {
    private LocalWifiActivity target;
    private View ssidListView;
    private View pswShowView;
    private View okView;

    @UiThread
    public LocalWifiActivity_ViewBinding(final LocalWifiActivity activity, View view) {
        target = activity;
        // findRequiredView throws if the layout lacks the id; the description string names the
        // field or method in that error.
        View view1 = Utils.findRequiredView(view, R.id.tv_ssid_list, "field 'tvSsidList' and method 'ssidListClick'");
        activity.tvSsidList = Utils.castView(view1, R.id.tv_ssid_list, "field 'tvSsidList'", TextView.class);
        ssidListView = view1;
        // Debouncing listeners ignore a click that follows another too quickly, so a fast double
        // tap does not send two scan requests or two configure posts.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.ssidListClick();
            }
        });
        activity.etPassword = Utils.findRequiredViewAsType(view, R.id.et_password, "field 'etPassword'", AppCompatEditText.class);
        View view2 = Utils.findRequiredView(view, R.id.iv_psw_show, "field 'ivPswShow' and method 'showHidePSW'");
        activity.ivPswShow = Utils.castView(view2, R.id.iv_psw_show, "field 'ivPswShow'", AppCompatImageView.class);
        pswShowView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.showHidePSW();
            }
        });
        // btn_ok has no field in the activity; its view is kept only so unbind() can remove the
        // listener.
        okView = Utils.findRequiredView(view, R.id.btn_ok, "method 'configureWifi'");
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.configureWifi();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalWifiActivity activity = target;
        // A null target marks bindings already cleared, so unbind() works once and a second call
        // throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            activity.tvSsidList = null;
            activity.etPassword = null;
            activity.ivPswShow = null;
            ssidListView.setOnClickListener(null);
            ssidListView = null;
            pswShowView.setOnClickListener(null);
            pswShowView = null;
            okView.setOnClickListener(null);
            okView = null;
        }
    }
}
