/*
 * Fills TcpDataShowActivity's RecyclerView field from the layout when constructed, and clears it
 * again on unbind.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class TcpDataShowActivity_ViewBinding implements Unbinder {
    private TcpDataShowActivity target;

    @UiThread
    public TcpDataShowActivity_ViewBinding(TcpDataShowActivity target, View source) {
        this.target = target;

        // Fails when rv_pdf_data is absent from the layout or is not a RecyclerView.
        target.mRvPdfData = Utils.findRequiredViewAsType(source, R.id.rv_pdf_data, "field 'mRvPdfData'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TcpDataShowActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvPdfData = null;
    }
}
