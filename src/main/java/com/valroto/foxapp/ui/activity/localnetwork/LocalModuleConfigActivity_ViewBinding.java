/*
 * Binds LocalModuleConfigActivity's serial, Wi-Fi and password views to the layout, and sends taps
 * on the Wi-Fi row to wifiModuleClick and taps on the confirm button to sureClick. unbind clears
 * the fields and listeners and may run only once, because a second call throws.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class LocalModuleConfigActivity_ViewBinding implements Unbinder {
    private LocalModuleConfigActivity target;

    private View viewLlWifi;
    private View viewTvSure;

    @UiThread
    public LocalModuleConfigActivity_ViewBinding(final LocalModuleConfigActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or the view is not of the given
        // AppCompat class.
        target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", AppCompatTextView.class);
        target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'tvWifi'", AppCompatTextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", AppCompatEditText.class);
        // ll_wifi and tv_sure have handlers but no fields, so only their listeners are set, and
        // the views are saved for unbind; debouncing turns a double tap into one call.
        view = Utils.findRequiredView(source, R.id.ll_wifi, "method 'wifiModuleClick'");
        viewLlWifi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wifiModuleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'sureClick'");
        viewTvSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sureClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalModuleConfigActivity target = this.target;
        // target is cleared before anything else, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSn = null;
        target.tvWifi = null;
        target.etPassword = null;

        viewLlWifi.setOnClickListener(null);
        viewLlWifi = null;
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;
    }
}
