/*
 * Looks up every view that RealtimeDataFragment uses by id in a source view and stores each one in
 * the fragment's fields. It also attaches click handlers that forward three views to the
 * fragment's click methods, and unbind reverses all of it. The constructor must run on the UI
 * thread and fills the fields in a single pass. It throws at the first required view that is
 * missing or has the wrong class. The three clickable views are also kept here as plain Views so
 * that unbind can detach their listeners. An instance binds once and unbinds once; a second unbind
 * throws.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

/**
 * View binding for the realtime data fragment with pv.
 */
public class RealtimeDataFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Unbind sets it to null, which is how a repeated
     * unbind is detected.
     */
    private RealtimeDataFragment target;

    /**
     * Untyped references to the clickable views, kept only so unbind can remove their listeners
     * after the fragment's typed copies are cleared.
     */
    private View viewSmart, viewNormal, viewChargeWarn;

    /**
     * Each lookup throws IllegalStateException if source has no view with that id or the view is
     * not of the given class. The error text uses the quoted description, so a layout without any
     * of these ids fails here with the field's name rather than later with a null field.
     */
    @UiThread
    public RealtimeDataFragment_ViewBinding(final RealtimeDataFragment target, View source) {
        this.target = target;
        target.mIvPv = Utils.findRequiredViewAsType(source, R.id.iv_pv, "field 'mIvPv'", AppCompatImageView.class);
        target.mIvInverter = Utils.findRequiredViewAsType(source, R.id.iv_inverter, "field 'mIvInverter'", AppCompatImageView.class);
        target.mIvGrid = Utils.findRequiredViewAsType(source, R.id.iv_grid, "field 'mIvGrid'", AppCompatImageView.class);
        target.mIvLoad = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'mIvLoad'", AppCompatImageView.class);
        target.mIvGridRound = Utils.findRequiredViewAsType(source, R.id.iv_grid_round, "field 'mIvGridRound'", IconTextView.class);
        target.mIvGridArrows = Utils.findRequiredViewAsType(source, R.id.iv_grid_arrows, "field 'mIvGridArrows'", ImageView.class);
        target.mIvGridNum = Utils.findRequiredViewAsType(source, R.id.iv_grid_num, "field 'mIvGridNum'", AppCompatTextView.class);
        target.mIvLoadArrows = Utils.findRequiredViewAsType(source, R.id.iv_load_arrows, "field 'mIvLoadArrows'", ImageView.class);
        target.mIvLoadRound = Utils.findRequiredViewAsType(source, R.id.iv_load_round, "field 'mIvLoadRound'", IconTextView.class);
        target.mIvLoadNum = Utils.findRequiredViewAsType(source, R.id.iv_load_num, "field 'mIvLoadNum'", AppCompatTextView.class);
        target.mIvInverterArrows = Utils.findRequiredViewAsType(source, R.id.iv_inverter_arrows, "field 'mIvInverterArrows'", ImageView.class);
        target.mIvInverterRound = Utils.findRequiredViewAsType(source, R.id.iv_inverter_round, "field 'mIvInverterRound'", IconTextView.class);
        target.mIvInverterNum = Utils.findRequiredViewAsType(source, R.id.iv_inverter_num, "field 'mIvInverterNum'", AppCompatTextView.class);
        target.mIvPvArrows = Utils.findRequiredViewAsType(source, R.id.iv_pv_arrows, "field 'mIvPvArrows'", ImageView.class);
        target.mIvPvRound = Utils.findRequiredViewAsType(source, R.id.iv_pv_round, "field 'mIvPvRound'", IconTextView.class);
        target.mIvPvNum = Utils.findRequiredViewAsType(source, R.id.iv_pv_num, "field 'mIvPvNum'", AppCompatTextView.class);
        // The field name does not follow the id, so anyone renaming the field or the id must
        // update this line and the matching reset in unbind.
        target.detail_view = Utils.findRequiredViewAsType(source, R.id.iv_view, "field 'detail_view'", AppCompatImageView.class);
        // Bound as a plain View, so any view class with this id is accepted.
        target.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
        // The description names both the field and the click method, so a missing view reports
        // both uses of it.
        viewSmart = Utils.findRequiredView(source, R.id.cl_model_smart, "field 'clModelSmart' and method 'smartClick'");
        // castView checks the class of the view that was already found instead of searching source
        // again.
        target.clModelSmart = Utils.castView(viewSmart, R.id.cl_model_smart, "field 'clModelSmart'", LinearLayoutCompat.class);
        // The debouncing listener ignores further clicks until the main thread runs a posted
        // reset, so a quick double tap calls smartClick once.
        viewSmart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // The anonymous listener captures the final target parameter, so the view keeps
                // the fragment reachable until unbind detaches it.
                target.smartClick();
            }
        });
        viewNormal = Utils.findRequiredView(source, R.id.cl_model_normal, "field 'clModelNormal' and method 'normalClick'");
        target.clModelNormal = Utils.castView(viewNormal, R.id.cl_model_normal, "field 'clModelNormal'", LinearLayoutCompat.class);
        viewNormal.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.normalClick();
            }
        });
        target.ivCharge = Utils.findRequiredViewAsType(source, R.id.iv_charge, "field 'ivCharge'", AppCompatImageView.class);
        target.ivChargeArrows = Utils.findRequiredViewAsType(source, R.id.iv_charge_arrows, "field 'ivChargeArrows'", ImageView.class);
        // Same lookup-then-cast pattern as the two layouts above, because this view also needs a
        // click handler.
        viewChargeWarn = Utils.findRequiredView(source, R.id.iv_charge_warn, "field 'ivChargeWarn' and method 'chargeWarnClick'");
        target.ivChargeWarn = Utils.castView(viewChargeWarn, R.id.iv_charge_warn, "field 'ivChargeWarn'", ImageView.class);
        viewChargeWarn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.chargeWarnClick();
            }
        });
    }

    /**
     * Overrides must call super. The binding reference is cleared first, then the fragment's view
     * fields, then the listeners, so that neither the fragment nor the views hold the other after
     * the layout is released.
     */
    @Override
    @CallSuper
    public void unbind() {
        RealtimeDataFragment target = this.target;
        // A second call finds target already null and throws instead of touching views that may no
        // longer be attached.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets, so the binding counts as spent even if a later step
        // fails.
        this.target = null;

        // Resets every field the constructor assigned; a field added to the constructor needs a
        // matching reset here.
        target.mIvPv = null;
        target.mIvInverter = null;
        target.mIvGrid = null;
        target.mIvLoad = null;
        target.mIvGridRound = null;
        target.mIvGridArrows = null;
        target.mIvGridNum = null;
        target.mIvLoadArrows = null;
        target.mIvLoadRound = null;
        target.mIvLoadNum = null;
        target.mIvInverterArrows = null;
        target.mIvInverterRound = null;
        target.mIvInverterNum = null;
        target.mIvPvArrows = null;
        target.mIvPvRound = null;
        target.mIvPvNum = null;
        target.detail_view = null;
        target.mView2 = null;
        target.clModelSmart = null;
        target.clModelNormal = null;
        target.ivCharge = null;
        target.ivChargeArrows = null;
        target.ivChargeWarn = null;

        // Removing the listener drops the view's reference to the fragment held through the
        // captured target.
        viewSmart.setOnClickListener(null);
        viewSmart = null;
        viewNormal.setOnClickListener(null);
        viewNormal = null;
        viewChargeWarn.setOnClickListener(null);
        viewChargeWarn = null;
    }
}
