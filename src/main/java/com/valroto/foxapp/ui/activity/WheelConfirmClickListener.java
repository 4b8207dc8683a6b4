/*
 * Handles clicks in the wheel dialog: confirm writes the chosen item into the tapped row's text
 * view and into the matching property bean, and every click closes the dialog.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

final class WheelConfirmClickListener implements OnViewClick {
    WheelConfirmClickListener(WheelSelectInitView selectInitView, WheelView wheelView, k12CommonDialogHelper dialog) {
        this.selectInitView = selectInitView;
        this.wheelView = wheelView;
        this.dialog = dialog;
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.tv_next) {
            // Show the chosen item and store it as the property's value
            selectInitView.targetView.setText((String) selectInitView.items.get(wheelView.getSeletedIndex()));
            // The position is the adapter position of the tapped row, used here to index the
            // group's property list, so both must hold the same beans in the same order.
            selectInitView.productionLineAdapter.parameters.getProperties().get(selectInitView.position).setValue((String) selectInitView.items.get(wheelView.getSeletedIndex()));
        }
        // Runs for every click, so cancel only closes the dialog.
        dialog.dismiss();
    }

    private final WheelSelectInitView selectInitView;
    private final WheelView wheelView;
    private final k12CommonDialogHelper dialog;
}
