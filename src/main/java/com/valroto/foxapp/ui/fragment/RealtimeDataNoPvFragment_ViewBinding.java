/*
 * Binds RealtimeDataNoPvFragment's view fields to views found by id in a source view. It wires
 * five clickable views to the fragment's smart, normal, charge-warning, work-model and
 * peak-shaving click methods, and unbind undoes every assignment. The constructor must run on the
 * UI thread and throws at the first required view that is missing or of the wrong class, so a
 * layout lacking any of these ids fails at bind time. The clickable views are also stored here as
 * plain Views, because unbind detaches their listeners after it has already nulled the fragment's
 * typed copies. Each instance supports one unbind; a second call throws.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
 * View binding for the no pv fragment.
 */
public class RealtimeDataNoPvFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the bindings are already
     * cleared.
     */
    private RealtimeDataNoPvFragment target;

    /**
     * One plain View per click handler, kept only for detaching listeners in unbind.
     */
    private View viewSmart, viewNormal, viewChargeWarn, viewWorkModel, viewPeakShaving;

    /**
     * All lookups run in order against the same source view. Any failure throws
     * IllegalStateException using the quoted description and leaves the earlier fields of the
     * fragment already assigned.
     */
    @UiThread
    public RealtimeDataNoPvFragment_ViewBinding(final RealtimeDataNoPvFragment target, View source) {
        this.target = target;
        target.grid_power = Utils.findRequiredViewAsType(source, R.id.iv_grid_power, "field 'grid_power'", AppCompatTextView.class);
        target.load_power = Utils.findRequiredViewAsType(source, R.id.iv_load_power, "field 'load_power'", AppCompatTextView.class);
        target.bat_power = Utils.findRequiredViewAsType(source, R.id.iv_bat_power, "field 'bat_power'", AppCompatTextView.class);
        target.inv_power = Utils.findRequiredViewAsType(source, R.id.iv_inv_power, "field 'inv_power'", AppCompatTextView.class);
        // The generator views use ids spelled iv_genarator while the fields use gen_ prefixes, so
        // the id and the field must be matched by hand when either is renamed.
        target.gen_power = Utils.findRequiredViewAsType(source, R.id.iv_genarator_power, "field 'gen_power'", AppCompatTextView.class);
        target.grid_round = Utils.findRequiredViewAsType(source, R.id.iv_grid_round, "field 'grid_round'", IconTextView.class);
        target.load_round = Utils.findRequiredViewAsType(source, R.id.iv_load_round, "field 'load_round'", IconTextView.class);
        target.inv_round = Utils.findRequiredViewAsType(source, R.id.iv_inv_round, "field 'inv_round'", IconTextView.class);
        target.bat_round = Utils.findRequiredViewAsType(source, R.id.iv_bat_round, "field 'bat_round'", IconTextView.class);
        target.gen_round = Utils.findRequiredViewAsType(source, R.id.iv_genarator_round, "field 'gen_round'", IconTextView.class);
        // The arrow fields are singular while their ids end in arrows; gen_arrows is the exception
        // and keeps the plural.
        target.grid_arrow = Utils.findRequiredViewAsType(source, R.id.iv_grid_arrows, "field 'grid_arrow'", ImageView.class);
        target.load_arrow = Utils.findRequiredViewAsType(source, R.id.iv_load_arrows, "field 'load_arrow'", ImageView.class);
        target.inv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_inv_arrows, "field 'inv_arrow'", ImageView.class);
        target.bat_arrow = Utils.findRequiredViewAsType(source, R.id.iv_bat_arrows, "field 'bat_arrow'", ImageView.class);
        target.gen_arrows = Utils.findRequiredViewAsType(source, R.id.iv_genarator_arrows, "field 'gen_arrows'", ImageView.class);
        // Typed as RelativeLayout, so the layout must use that class or a subclass under this id.
        target.centerGridLayout = Utils.findRequiredViewAsType(source, R.id.rl_center_grid, "field 'centerGridLayout'", RelativeLayout.class);
        target.genaratorImage = Utils.findRequiredViewAsType(source, R.id.iv_genarator, "field 'genaratorImage'", AppCompatImageView.class);
        target.detail_view = Utils.findRequiredViewAsType(source, R.id.iv_view, "field 'detail_view'", AppCompatImageView.class);
        // Bound as an untyped View, so no class check is made.
        target.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
        // The ele_meter group binds five views, an image, round, arrow and two text views, and
        // each id must be present in the layout.
        target.ele_meter_iv = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter, "field 'ele_meter_iv'", AppCompatImageView.class);
        target.ele_meter_round = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter_round, "field 'ele_meter_round'", IconTextView.class);
        target.ele_meter_arrow = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter_arrows, "field 'ele_meter_arrow'", ImageView.class);
        target.ele_meter_power = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter_power, "field 'ele_meter_power'", AppCompatTextView.class);
        target.ele_meter_tv = Utils.findRequiredViewAsType(source, R.id.tv_ele_meter, "field 'ele_meter_tv'", AppCompatTextView.class);
        // Looked up untyped first, so the same reference serves both the typed field and the
        // listener removal in unbind.
        viewSmart = Utils.findRequiredView(source, R.id.cl_model_smart, "field 'clModelSmart' and method 'smartClick'");
        target.clModelSmart = Utils.castView(viewSmart, R.id.cl_model_smart, "field 'clModelSmart'", LinearLayoutCompat.class);
        // Debounced: further clicks are ignored until the main thread runs a posted reset, so a
        // quick double tap calls smartClick once.
        viewSmart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // The listener captures the final target parameter, which keeps the fragment
                // reachable from the view until unbind removes it.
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
        viewChargeWarn = Utils.findRequiredView(source, R.id.iv_charge_warn, "field 'ivChargeWarn' and method 'chargeWarnClick'");
        target.ivChargeWarn = Utils.castView(viewChargeWarn, R.id.iv_charge_warn, "field 'ivChargeWarn'", ImageView.class);
        viewChargeWarn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.chargeWarnClick();
            }
        });
        // Typed as AppCompatImageView, unlike the other clickable image, which is a plain
        // ImageView; castView throws if the view under this id is a different class.
        viewWorkModel = Utils.findRequiredView(source, R.id.iv_work_model, "field 'ivWorkModel' and method 'workModelClick'");
        target.ivWorkModel = Utils.castView(viewWorkModel, R.id.iv_work_model, "field 'ivWorkModel'", AppCompatImageView.class);
        viewWorkModel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.workModelClick();
            }
        });
        // The description names both the field and peakShavingClick, so a missing view reports
        // which handler could not be attached.
        viewPeakShaving = Utils.findRequiredView(source, R.id.ll_peak_shaving, "field 'llPeakShaving' and method 'peakShavingClick'");
        target.llPeakShaving = Utils.castView(viewPeakShaving, R.id.ll_peak_shaving, "field 'llPeakShaving'", LinearLayoutCompat.class);
        viewPeakShaving.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.peakShavingClick();
            }
        });
    }

    /**
     * Overrides must call super. Clears the binding reference, then all fragment fields, then the
     * five listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        RealtimeDataNoPvFragment target = this.target;
        // Guards against a second unbind, which would otherwise reset fields and listeners a
        // second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the resets, so the binding is marked spent even if a later step fails.
        this.target = null;

        // One reset for each field assigned in the constructor; adding a binding there without a
        // reset here leaves the fragment holding that view.
        target.grid_power = null;
        target.load_power = null;
        target.bat_power = null;
        target.inv_power = null;
        target.gen_power = null;
        target.grid_round = null;
        target.load_round = null;
        target.inv_round = null;
        target.bat_round = null;
        target.gen_round = null;
        target.grid_arrow = null;
        target.load_arrow = null;
        target.inv_arrow = null;
        target.bat_arrow = null;
        target.gen_arrows = null;
        target.centerGridLayout = null;
        target.genaratorImage = null;
        target.detail_view = null;
        target.mView2 = null;
        target.ele_meter_iv = null;
        target.ele_meter_round = null;
        target.ele_meter_arrow = null;
        target.ele_meter_power = null;
        target.ele_meter_tv = null;
        target.clModelSmart = null;
        target.clModelNormal = null;
        target.ivCharge = null;
        target.ivChargeArrows = null;
        target.ivChargeWarn = null;
        target.ivWorkModel = null;
        target.llPeakShaving = null;

        // Detaching each listener breaks the view-to-fragment reference held through the captured
        // target; the plain View fields are then dropped too.
        viewSmart.setOnClickListener(null);
        viewSmart = null;
        viewNormal.setOnClickListener(null);
        viewNormal = null;
        viewChargeWarn.setOnClickListener(null);
        viewChargeWarn = null;
        viewWorkModel.setOnClickListener(null);
        viewWorkModel = null;
        viewPeakShaving.setOnClickListener(null);
        viewPeakShaving = null;
    }
}
