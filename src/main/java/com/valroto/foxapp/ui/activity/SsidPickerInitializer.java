/*
 * Prepares the SSID picker dialog: it makes the dialog handle both buttons, loads the SSID list
 * into the wheel, and installs SsidPickerClickListener. That listener then writes the chosen item
 * into the edit text.
 */
package com.valroto.foxapp.ui.activity;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.List;

class SsidPickerInitializer implements InitView {
    final LocalConfigNetworkActivity activity;
    /**
     * Raw list shared with the wheel and with SsidPickerClickListener, which reads the selected
     * entry back as a CharSequence.
     */
    final List items;
    final AppCompatEditText text;

    SsidPickerInitializer(LocalConfigNetworkActivity activity, List items, AppCompatEditText text) {
        this.activity = activity;
        this.items = items;
        this.text = text;
    }

    @Override
    public void initView(Object obj) {
        k12CommonDialogHelper dialog = (k12CommonDialogHelper) obj;
        TextView cancel = (TextView) dialog.getView(R.id.tv_cancel);
        TextView next = (TextView) dialog.getView(R.id.tv_next);
        // Both buttons use the dialog as their click listener, which hands clicks on to the
        // OnViewClick set below.
        cancel.setOnClickListener(dialog);
        next.setOnClickListener(dialog);
        WheelView wv_select = (WheelView) dialog.getView(R.id.wv_select);
        // Offset 1 is passed to WheelView before the items are set.
        wv_select.setOffset(1);
        wv_select.setItems(items);
        dialog.setOnViewClick(new SsidPickerClickListener(this, wv_select, dialog));
    }
}
