/*
 * Connects RealtimeDataTestFragment's view fields to views found by id in a source view. The
 * bindings cover the pv, grid, load, inverter, battery, generator and ele_meter views. Five
 * clickable views are also wired to the fragment's smart, normal, charge-warning, work-model and
 * peak-shaving methods, and unbind clears all of it. The constructor must run on the UI thread and
 * throws at the first required view that is missing or of the wrong class. The clickable views are
 * also held here as plain Views so that unbind can detach their listeners once the fragment's
 * typed fields are null. Only one unbind per instance is allowed; another throws.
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

public class RealtimeDataTestFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind checks it for null to reject a repeated
     * call.
     */
    private RealtimeDataTestFragment target;

    /**
     * Plain View references used only by unbind to remove each click listener.
     */
    private View viewSmart, viewNormal, viewChargeWarn, viewWorkModel, viewPeakShaving;

    /**
     * Lookups run in order against source; the first one that fails throws IllegalStateException
     * with the quoted field description, and the fields assigned before it stay set.
     */
    @UiThread
    public RealtimeDataTestFragment_ViewBinding(final RealtimeDataTestFragment target, View source) {
        this.target = target;
        // The pv views follow the same pattern as the other groups: a power text, a round
        // IconTextView and an arrow image, each with its own required id.
        target.pv_power = Utils.findRequiredViewAsType(source, R.id.iv_pv_power, "field 'pv_power'", AppCompatTextView.class);
        target.grid_power = Utils.findRequiredViewAsType(source, R.id.iv_grid_power, "field 'grid_power'", AppCompatTextView.class);
        target.load_power = Utils.findRequiredViewAsType(source, R.id.iv_load_power, "field 'load_power'", AppCompatTextView.class);
        target.bat_power = Utils.findRequiredViewAsType(source, R.id.iv_bat_power, "field 'bat_power'", AppCompatTextView.class);
        target.inv_power = Utils.findRequiredViewAsType(source, R.id.iv_inv_power, "field 'inv_power'", AppCompatTextView.class);
        // The generator ids are spelled iv_genarator while the fields use a gen_ prefix, so
        // renaming either side means editing this line by hand.
        target.gen_power = Utils.findRequiredViewAsType(source, R.id.iv_genarator_power, "field 'gen_power'", AppCompatTextView.class);
        target.grid_round = Utils.findRequiredViewAsType(source, R.id.iv_grid_round, "field 'grid_round'", IconTextView.class);
        target.load_round = Utils.findRequiredViewAsType(source, R.id.iv_load_round, "field 'load_round'", IconTextView.class);
        target.inv_round = Utils.findRequiredViewAsType(source, R.id.iv_inv_round, "field 'inv_round'", IconTextView.class);
        target.pv_round = Utils.findRequiredViewAsType(source, R.id.iv_pv_round, "field 'pv_round'", IconTextView.class);
        target.bat_round = Utils.findRequiredViewAsType(source, R.id.iv_bat_round, "field 'bat_round'", IconTextView.class);
        target.gen_round = Utils.findRequiredViewAsType(source, R.id.iv_genarator_round, "field 'gen_round'", IconTextView.class);
        // Arrow fields are singular while their ids end in arrows, except gen_arrows; match each
        // field by its quoted name, not its id.
        target.grid_arrow = Utils.findRequiredViewAsType(source, R.id.iv_grid_arrows, "field 'grid_arrow'", ImageView.class);
        target.load_arrow = Utils.findRequiredViewAsType(source, R.id.iv_load_arrows, "field 'load_arrow'", ImageView.class);
        target.inv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_inv_arrows, "field 'inv_arrow'", ImageView.class);
        target.pv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_pv_arrows, "field 'pv_arrow'", ImageView.class);
        target.bat_arrow = Utils.findRequiredViewAsType(source, R.id.iv_bat_arrows, "field 'bat_arrow'", ImageView.class);
        target.gen_arrows = Utils.findRequiredViewAsType(source, R.id.iv_genarator_arrows, "field 'gen_arrows'", ImageView.class);
        // Requires a RelativeLayout or a subclass under this id; any other container class makes
        // castView fail.
        target.centerGridLayout = Utils.findRequiredViewAsType(source, R.id.rl_center_grid, "field 'centerGridLayout'", RelativeLayout.class);
        target.genaratorImage = Utils.findRequiredViewAsType(source, R.id.iv_genarator, "field 'genaratorImage'", AppCompatImageView.class);
        target.detail_view = Utils.findRequiredViewAsType(source, R.id.iv_view, "field 'detail_view'", AppCompatImageView.class);
        // Untyped binding: whatever view has this id is accepted.
        target.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
        // All five ele_meter views are required, so a layout variant without that group cannot use
        // this binding.
        target.ele_meter_iv = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter, "field 'ele_meter_iv'", AppCompatImageView.class);
        target.ele_meter_round = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter_round, "field 'ele_meter_round'", IconTextView.class);
        target.ele_meter_arrow = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter_arrows, "field 'ele_meter_arrow'", ImageView.class);
        target.ele_meter_power = Utils.findRequiredViewAsType(source, R.id.iv_ele_meter_power, "field 'ele_meter_power'", AppCompatTextView.class);
        target.ele_meter_tv = Utils.findRequiredViewAsType(source, R.id.tv_ele_meter, "field 'ele_meter_tv'", AppCompatTextView.class);
        // Found untyped first so that one reference serves both the typed field assignment and the
        // later listener removal.
        viewSmart = Utils.findRequiredView(source, R.id.cl_model_smart, "field 'clModelSmart' and method 'smartClick'");
        target.clModelSmart = Utils.castView(viewSmart, R.id.cl_model_smart, "field 'clModelSmart'", LinearLayoutCompat.class);
        // The debouncing listener ignores clicks until the main thread runs a posted reset, so a
        // rapid double tap reaches smartClick once.
        viewSmart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // The listener captures the final target parameter, which keeps the fragment
                // reachable from the view until unbind detaches it.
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
        // The description names both the field and chargeWarnClick, so a missing view reports both
        // the field and the handler.
        viewChargeWarn = Utils.findRequiredView(source, R.id.iv_charge_warn, "field 'ivChargeWarn' and method 'chargeWarnClick'");
        target.ivChargeWarn = Utils.castView(viewChargeWarn, R.id.iv_charge_warn, "field 'ivChargeWarn'", ImageView.class);
        viewChargeWarn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.chargeWarnClick();
            }
        });
        // Cast to AppCompatImageView, while the charge-warning view only needs ImageView; a layout
        // swapping their classes fails here.
        viewWorkModel = Utils.findRequiredView(source, R.id.iv_work_model, "field 'ivWorkModel' and method 'workModelClick'");
        target.ivWorkModel = Utils.castView(viewWorkModel, R.id.iv_work_model, "field 'ivWorkModel'", AppCompatImageView.class);
        viewWorkModel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.workModelClick();
            }
        });
        // Cast to LinearLayoutCompat, the same container class as the two model views.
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
     * Overrides must call super. Clears this binding's reference, then every fragment field, then
     * the listeners, in that order.
     */
    @Override
    @CallSuper
    public void unbind() {
        RealtimeDataTestFragment target = this.target;
        // A second call finds target null and throws rather than resetting views again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the resets, so the instance counts as spent even if a later step fails.
        this.target = null;

        // Mirrors every assignment in the constructor; a binding added there needs a reset here,
        // or the fragment keeps that view after unbind.
        target.pv_power = null;
        target.grid_power = null;
        target.load_power = null;
        target.bat_power = null;
        target.inv_power = null;
        target.gen_power = null;
        target.grid_round = null;
        target.load_round = null;
        target.inv_round = null;
        target.pv_round = null;
        target.bat_round = null;
        target.gen_round = null;
        target.grid_arrow = null;
        target.load_arrow = null;
        target.inv_arrow = null;
        target.pv_arrow = null;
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

        // Removing each listener drops the view's reference to the fragment through the captured
        // target; the plain View fields are then released too.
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
