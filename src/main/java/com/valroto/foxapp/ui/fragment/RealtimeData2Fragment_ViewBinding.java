/*
 * Binds the fragment's views by id and later releases them. The constructor finds each required
 * view in the inflated layout, checks its type and stores it in the matching fragment field, and
 * unbind sets those fields back to null. The fragment keeps the returned Unbinder and calls unbind
 * from onDestroyView; a second call throws.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

public class RealtimeData2Fragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind, and its null state marks the bindings as already
     * cleared.
     */
    private RealtimeData2Fragment target;

    /**
     * Each lookup throws an exception naming the quoted field when the id is missing from the
     * layout or the view has a different type, so the layout must contain all sixteen ids.
     */
    @UiThread
    public RealtimeData2Fragment_ViewBinding(RealtimeData2Fragment target, View source) {
        this.target = target;

        target.pv_power = Utils.findRequiredViewAsType(source, R.id.iv_pv_power,
                "field 'pv_power'", AppCompatTextView.class);
        target.grid_power = Utils.findRequiredViewAsType(source, R.id.iv_grid_power,
                "field 'grid_power'", AppCompatTextView.class);
        target.load_power = Utils.findRequiredViewAsType(source, R.id.iv_load_power,
                "field 'load_power'", AppCompatTextView.class);
        target.bat_power = Utils.findRequiredViewAsType(source, R.id.iv_bat_power,
                "field 'bat_power'", AppCompatTextView.class);
        target.inv_power = Utils.findRequiredViewAsType(source, R.id.iv_inv_power,
                "field 'inv_power'", AppCompatTextView.class);
        target.grid_round = Utils.findRequiredViewAsType(source, R.id.iv_grid_round,
                "field 'grid_round'", IconTextView.class);
        target.load_round = Utils.findRequiredViewAsType(source, R.id.iv_load_round,
                "field 'load_round'", IconTextView.class);
        target.inv_round = Utils.findRequiredViewAsType(source, R.id.iv_inv_round,
                "field 'inv_round'", IconTextView.class);
        target.pv_round= Utils.findRequiredViewAsType(source, R.id.iv_pv_round,
                "field 'pv_round'", IconTextView.class);
        target.bat_round= Utils.findRequiredViewAsType(source,
                R.id.iv_bat_round, "field 'bat_round'", IconTextView.class);
        target.grid_arrow = Utils.findRequiredViewAsType(source,
                R.id.iv_grid_arrows, "field 'grid_arrow'", ImageView.class);
        target.load_arrow = Utils.findRequiredViewAsType(source,
                R.id.iv_load_arrows, "field 'load_arrow'", ImageView.class);
        target.inv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_inv_arrows,
                "field 'inv_arrow'", ImageView.class);
        target.pv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_pv_arrows,
                "field 'pv_arrow'", ImageView.class);
        target.bat_arrow = Utils.findRequiredViewAsType(source, R.id.iv_bat_arrows,
                "field 'bat_arrow'", ImageView.class);
        target.detail_view = Utils.findRequiredViewAsType(source, R.id.iv_view,
                "field 'detail_view'", AppCompatImageView.class);
    }

    /**
     * Clearing target first makes any second call throw before it touches the fields.
     */
    @CallSuper
    @Override
    public void unbind() {
        RealtimeData2Fragment view = target;
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Nulling the fields lets the destroyed view tree be released while the fragment object
        // lives on; code that touches these fields afterwards gets null.
        view.pv_power = null;
        view.grid_power = null;
        view.load_power = null;
        view.bat_power = null;
        view.inv_power = null;
        view.grid_round = null;
        view.load_round = null;
        view.inv_round = null;
        view.pv_round = null;
        view.bat_round = null;
        view.grid_arrow = null;
        view.load_arrow = null;
        view.inv_arrow = null;
        view.pv_arrow = null;
        view.bat_arrow = null;
        view.detail_view = null;
    }
}
