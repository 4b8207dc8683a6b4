/*
 * Handles the buttons of the SSID picker dialog: "next" copies the wheel's selected item into the
 * edit text, and any click dismisses the dialog.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class SsidPickerClickListener implements OnViewClick {
    final SsidPickerInitializer initializer;
    final WheelView wheelView;
    final k12CommonDialogHelper dialog;

    SsidPickerClickListener(SsidPickerInitializer initializer, WheelView wheelView, k12CommonDialogHelper dialog) {
        this.initializer = initializer;
        this.wheelView = wheelView;
        this.dialog = dialog;
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.tv_next) {
            // Indexes the initializer's list with the wheel's selected index, so both must refer
            // to the same list.
            initializer.text.setText((CharSequence) initializer.items.get(wheelView.getSeletedIndex()));
        }
        dialog.dismiss();
    }
}
