/*
 * Connects LocalConfigNetworkActivity to its layout. The constructor finds each required view by
 * id, casts it into the activity's field, and routes clicks on et_wifi, tv_sweep and tv_sure to
 * onViewClicked through debouncing listeners. unbind undoes all of it, and may run only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class LocalConfigNetworkActivity_ViewBinding implements Unbinder {
    private LocalConfigNetworkActivity target;

    /**
     * Clickable views are kept here so unbind can detach their listeners after the activity's
     * fields are nulled.
     */
    private View etWifiView;
    private View tvSweepView;
    private View tvSureView;

    @UiThread
    public LocalConfigNetworkActivity_ViewBinding(LocalConfigNetworkActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or has the wrong
        // type, so binding fails at once and not on first use.
        target.mEtPassLayout = Utils.findRequiredViewAsType(source, R.id.et_pass_layout, "field 'mEtPassLayout'", LinearLayout.class);
        target.mEtWifiLayout = Utils.findRequiredViewAsType(source, R.id.et_wifi_layout, "field 'mEtWifiLayout'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.et_wifi, "field 'mEtWifi' and method 'onViewClicked'");
        target.mEtWifi = Utils.castView(view, R.id.et_wifi, "field 'mEtWifi'", AppCompatEditText.class);
        etWifiView = view;
        // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mMdWifi = Utils.findRequiredViewAsType(source, R.id.md_wifi, "field 'mMdWifi'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sweep, "field 'mTvSweep' and method 'onViewClicked'");
        target.mTvSweep = Utils.castView(view, R.id.tv_sweep, "field 'mTvSweep'", IconTextView.class);
        tvSweepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
        target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", ShapeRoundTextView.class);
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalConfigNetworkActivity targetLocal = target;
        if (targetLocal == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw the IllegalStateException above.
        target = null;

        targetLocal.mEtPassLayout = null;
        targetLocal.mEtWifiLayout = null;
        targetLocal.mEtWifi = null;
        targetLocal.mMdWifi = null;
        targetLocal.mTvSweep = null;
        targetLocal.mEtPsw = null;
        targetLocal.mTvSure = null;

        // Listeners are removed so the views no longer call back into the activity after
        // unbinding.
        etWifiView.setOnClickListener(null);
        etWifiView = null;
        tvSweepView.setOnClickListener(null);
        tvSweepView = null;
        tvSureView.setOnClickListener(null);
        tvSureView = null;
    }
}
