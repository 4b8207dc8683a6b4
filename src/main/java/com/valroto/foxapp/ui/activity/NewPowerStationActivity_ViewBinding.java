/*
 * Binds NewPowerStationActivity's mRvList field to the RecyclerView with id rv_list in the source
 * view, and nulls it in unbind. The lookup fails if the view is missing or has another type.
 * unbind clears target first, so a second call throws IllegalStateException.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class NewPowerStationActivity_ViewBinding implements Unbinder {
    private NewPowerStationActivity target;

    @UiThread
    public NewPowerStationActivity_ViewBinding(NewPowerStationActivity target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewPowerStationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
    }
}
