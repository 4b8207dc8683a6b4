/*
 * Fills the wheel dialog when it is shown. Both buttons send their clicks to the dialog helper,
 * the wheel gets the item list, and a WheelConfirmClickListener becomes the dialog's view click
 * handler. The fields stay package-visible because that listener reads them to write the choice
 * back.
 */
package com.valroto.foxapp.ui.activity;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.List;

final class WheelSelectInitView implements InitView {
    WheelSelectInitView(RomoteSetupChildActivity productionLineAdapter, List items, AppCompatTextView targetView,int position) {
        this.productionLineAdapter = productionLineAdapter;
        this.items = items;
        this.targetView = targetView;
        this.position = position;
    }

    @Override
    public void initView(Object helperObj) {
        final k12CommonDialogHelper dialog = (k12CommonDialogHelper) helperObj;
        TextView tvCancel = dialog.getView(R.id.tv_cancel);
        TextView tvNext = dialog.getView(R.id.tv_next);
        // The helper is the click listener of both buttons and passes each click on to the handler
        // set below.
        tvCancel.setOnClickListener(dialog);
        tvNext.setOnClickListener(dialog);
        WheelView wheelView = dialog.getView(R.id.wv_select);
        wheelView.setOffset(1);
        wheelView.setItems( items);

        dialog.setOnViewClick(new WheelConfirmClickListener(this,wheelView,dialog));
    }

    final RomoteSetupChildActivity productionLineAdapter;
    final List items;
    final AppCompatTextView targetView;
    final int position;
}
