/*
 * Handles taps in the wheel picker dialog: the next button writes the selected item into the input
 * held by the initializer, and every tap, including cancel, then closes the dialog.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class WheelSelectClickListener implements OnViewClick {
    final WheelSelectInitializer initializer;
    final WheelView wheelView;
    final k12CommonDialogHelper helper;

    WheelSelectClickListener(WheelSelectInitializer initializer, WheelView wheelView, k12CommonDialogHelper helper) {
        this.initializer = initializer;
        this.wheelView = wheelView;
        this.helper = helper;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // The wheel's selected index reads from the same list given to the wheel, and the
                // cast means that list must hold text such as the SSID strings.
                initializer.input.setText((CharSequence)initializer.items.get(wheelView.getSeletedIndex()));
                break;
        }
        helper.dismiss();
    }
}
