/*
 * Wires BluetoothUpdateActivity's view fields to the views under a given layout root, and sends
 * taps on three of those views to the activity's onClick. The constructor needs every listed id to
 * be in source. unbind reverses the wiring and may run only once, because it clears target and a
 * second call throws. The three clickable views are kept in fields only so that unbind can detach
 * their listeners.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class BluetoothUpdateActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null here as its "already cleared"
     * mark.
     */
    private BluetoothUpdateActivity target;

    /**
     * Each click-bound view is saved here because its anonymous listener captures target; unbind
     * removes these listeners so the views no longer reach the activity.
     */
    private View viewTvSsid;
    private View viewIvPlaintext;
    private View viewTvSure;

    @UiThread
    public BluetoothUpdateActivity_ViewBinding(final BluetoothUpdateActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws if the id is absent from source or the view is not of
        // the given class; the quoted text names the field in that error.
        target.ivBotStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_bot_status1, "field 'ivBotStatus1'", ImageView.class);
        target.ivBotStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_bot_status2, "field 'ivBotStatus2'", ImageView.class);
        target.ivBotStatus3 = Utils.findRequiredViewAsType(source, R.id.iv_bot_status3, "field 'ivBotStatus3'", ImageView.class);
        target.ivBotStatus4 = Utils.findRequiredViewAsType(source, R.id.iv_bot_status4, "field 'ivBotStatus4'", ImageView.class);
        target.ivBotMiddle = Utils.findRequiredViewAsType(source, R.id.iv_bot_middle, "field 'ivBotMiddle'", ImageView.class);
        target.ivBotRight = Utils.findRequiredViewAsType(source, R.id.iv_bot_right, "field 'ivBotRight'", ImageView.class);
        target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
        // tv_ssid needs both a field and a click handler, so it is looked up once as a plain View,
        // cast for the field, and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_ssid, "field 'tvSsid' and method 'onClick'");
        target.tvSsid = Utils.castView(view, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
        viewTvSsid = view;
        // DebouncingOnClickListener drops a click that comes before the previous one has been
        // handled, so a quick double tap calls onClick once; onClick tells the three views apart
        // by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.ivStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_status2, "field 'ivStatus2'", ImageView.class);
        target.tvStatus2 = Utils.findRequiredViewAsType(source, R.id.tv_status2, "field 'tvStatus2'", TextView.class);
        target.ivStatus3 = Utils.findRequiredViewAsType(source, R.id.iv_status3, "field 'ivStatus3'", ImageView.class);
        target.tvStatus3 = Utils.findRequiredViewAsType(source, R.id.tv_status3, "field 'tvStatus3'", TextView.class);
        target.ivStatus4 = Utils.findRequiredViewAsType(source, R.id.iv_status4, "field 'ivStatus4'", ImageView.class);
        target.tvStatus4 = Utils.findRequiredViewAsType(source, R.id.tv_status4, "field 'tvStatus4'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_plaintext, "field 'ivPlaintext' and method 'onClick'");
        target.ivPlaintext = Utils.castView(view, R.id.iv_plaintext, "field 'ivPlaintext'", ImageView.class);
        viewIvPlaintext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // tv_sure binds only the click handler, so the activity has no field for it and unbind has
        // only its listener to clear.
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
        viewTvSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is read and cleared before anything else, so a repeated call hits the exception
        // instead of touching the views twice.
        BluetoothUpdateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references into the view tree.
        target.ivBotStatus1 = null;
        target.ivBotStatus2 = null;
        target.ivBotStatus3 = null;
        target.ivBotStatus4 = null;
        target.ivBotMiddle = null;
        target.ivBotRight = null;
        target.tvSn = null;
        target.tvSsid = null;
        target.etPassword = null;
        target.ivStatus2 = null;
        target.tvStatus2 = null;
        target.ivStatus3 = null;
        target.tvStatus3 = null;
        target.ivStatus4 = null;
        target.tvStatus4 = null;
        target.ivPlaintext = null;
        target.mSwipeRefreshLayout = null;

        viewTvSsid.setOnClickListener(null);
        viewTvSsid = null;
        viewIvPlaintext.setOnClickListener(null);
        viewIvPlaintext = null;
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;
    }
}
