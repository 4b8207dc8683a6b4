/*
 * Connects PowerEngelsolarFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and attaches click listeners that call
 * onViewClicked for the four filter buttons; unbind reverses this. A binding can be unbound only
 * once, because the first call clears the target reference.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

public class PowerEngelsolarFragment_ViewBinding implements Unbinder {
    private PowerEngelsolarFragment target;

    /**
     * Kept apart from the fragment's fields so unbind can still detach the listener after it has
     * nulled those fields.
     */
    private View btnAllView;

    private View btnNormalView;

    private View btnAbnormalView;

    private View btnOfflineView;

    @UiThread
    public PowerEngelsolarFragment_ViewBinding(final PowerEngelsolarFragment target, View source) {
        this.target = target;

        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", FrameLayout.class);
        target.mItvBack = Utils.findRequiredViewAsType(source, R.id.itv_back, "field 'mItvBack'", IconTextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mItvRight = Utils.findRequiredViewAsType(source, R.id.itv_right, "field 'mItvRight'", IconTextView.class);
        // Found once as a plain View and then cast, so the same object serves both the field and
        // the click hookup.
        view = Utils.findRequiredView(source, R.id.btn_all, "field 'mBtnAll' and method 'onViewClicked'");
        target.mBtnAll = Utils.castView(view, R.id.btn_all, "field 'mBtnAll'", AppCompatTextView.class);
        btnAllView = view;
        // The debouncing listener ignores further clicks until its re-enable step runs on the main
        // thread, so rapid repeat taps do not each switch tabs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_normal, "field 'mBtnNormal' and method 'onViewClicked'");
        target.mBtnNormal = Utils.castView(view, R.id.btn_normal, "field 'mBtnNormal'", AppCompatTextView.class);
        btnNormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_abnormal, "field 'mBtnAbnormal' and method 'onViewClicked'");
        target.mBtnAbnormal = Utils.castView(view, R.id.btn_abnormal, "field 'mBtnAbnormal'", AppCompatTextView.class);
        btnAbnormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_offline, "field 'mBtnOffline' and method 'onViewClicked'");
        target.mBtnOffline = Utils.castView(view, R.id.btn_offline, "field 'mBtnOffline'", AppCompatTextView.class);
        btnOfflineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The indicator fields are plain Views, so no cast is needed.
        target.mVAll = Utils.findRequiredView(source, R.id.v_all, "field 'mVAll'");
        target.mVNormal = Utils.findRequiredView(source, R.id.v_normal, "field 'mVNormal'");
        target.mVAbnormal = Utils.findRequiredView(source, R.id.v_abnormal, "field 'mVAbnormal'");
        target.mVOffline = Utils.findRequiredView(source, R.id.v_offline, "field 'mVOffline'");
        target.ivRightMore = Utils.findRequiredViewAsType(source, R.id.iv_right_more, "field 'ivRightMore'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PowerEngelsolarFragment target = this.target;
        // A second call throws here, because the first call set target to null before clearing
        // anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mItvBack = null;
        target.mTvTitle = null;
        target.mItvRight = null;
        target.mBtnAll = null;
        target.mBtnNormal = null;
        target.mBtnAbnormal = null;
        target.mBtnOffline = null;
        target.mVAll = null;
        target.mVNormal = null;
        target.mVAbnormal = null;
        target.mVOffline = null;
        target.ivRightMore = null;

        // Removing the listeners drops the reference each one holds to the fragment.
        btnAllView.setOnClickListener(null);
        btnAllView = null;
        btnNormalView.setOnClickListener(null);
        btnNormalView = null;
        btnAbnormalView.setOnClickListener(null);
        btnAbnormalView = null;
        btnOfflineView.setOnClickListener(null);
        btnOfflineView = null;
    }
}
