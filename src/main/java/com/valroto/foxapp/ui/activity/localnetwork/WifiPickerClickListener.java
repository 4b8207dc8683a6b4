/*
 * Handles the Wi-Fi picker's buttons. The next button copies the wheel's selected name into the
 * target text view, and any click, cancel included, closes the picker.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class WifiPickerClickListener implements OnViewClick {
    final WifiPickerInit wifiPickerInit;
    final WheelView wheelView;
    final k12CommonDialogHelper helper;

    WifiPickerClickListener(WifiPickerInit wifiPickerInit, WheelView wheelView, k12CommonDialogHelper helper) {
        this.wifiPickerInit = wifiPickerInit;
        this.wheelView = wheelView;
        this.helper = helper;
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_next) {
            // The wheel's index is used directly in items, so it must fall within the list the
            // wheel was given.
            wifiPickerInit.targetView.setText((CharSequence) wifiPickerInit.items.get(wheelView.getSeletedIndex()));
        }
        helper.dismiss();
    }
}
