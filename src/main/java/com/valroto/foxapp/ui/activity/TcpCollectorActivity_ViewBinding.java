/*
 * Connects TcpCollectorActivity's layout to its fields and click handler. The constructor looks up
 * the Wi-Fi field and the check-info text into the activity. It also sends clicks on the scan and
 * self-check views through debouncing listeners to onViewClicked. unbind undoes all of this and
 * may be called only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class TcpCollectorActivity_ViewBinding implements Unbinder {

    private TcpCollectorActivity target;
    private View sweepView;
    private View startSelfCheckView;

    /**
     * findRequiredViewAsType and findRequiredView fail when an id is absent from source, so the
     * layout must contain all four ids.
     */
    @UiThread
    public TcpCollectorActivity_ViewBinding(TcpCollectorActivity target, View source) {
        this.target = target;

        target.mMdWifi = Utils.findRequiredViewAsType(source, R.id.md_wifi, "field 'mMdWifi'", AppCompatEditText.class);
        target.mTvCheckInfo = Utils.findRequiredViewAsType(source, R.id.tv_check_info, "field 'mTvCheckInfo'", TextView.class);
        sweepView = Utils.findRequiredView(source, R.id.tv_sweep, "method 'onViewClicked'");
        // Both views share one handler, and onViewClicked tells them apart by view id.
        sweepView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        startSelfCheckView = Utils.findRequiredView(source, R.id.tv_start_self_check, "method 'onViewClicked'");
        startSelfCheckView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TcpCollectorActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMdWifi = null;
        target.mTvCheckInfo = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // hold callbacks into the activity.
        sweepView.setOnClickListener(null);
        sweepView = null;
        startSelfCheckView.setOnClickListener(null);
        startSelfCheckView = null;
    }
}
