/*
 * Handles a click in the first plant dialog opened from a row's more button. The tv_sure button
 * opens a second confirmation dialog that carries this listener along. The tv_cancel button stores
 * the EndUserNewFlag flag, opens NewPowerStationActivity for the plant's station and asks the
 * fragment for the plant list. Either way, the first dialog is dismissed afterwards.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.activity.NewPowerStationActivity;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class PlantDeleteClickListener implements OnViewClick {
    /**
     * Gives access to the fragment, plant bean and list position; the confirmation dialog reaches
     * all three through this field.
     */
    final PlantDeleteDialogInit dialogInit;
    final k12CommonDialogHelper helper;


    PlantDeleteClickListener(PlantDeleteDialogInit dialogInit, k12CommonDialogHelper helper) {
        this.dialogInit = dialogInit;
        this.helper = helper;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                // The confirm dialog is 70% of the screen width, with the cast truncating: a 1080
                // px screen gives 756 px.
                new k12CommonDialogHelper.Builder(dialogInit.fragment.getContext(), R.layout.dialog_editext)
                        .setWidthHeigth((int) (Utils.getWidthPixels(dialogInit.fragment.getActivity()) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setInitView(new StationConfirmDialogInit(this))
                        .builder()
                        .show();
                break;
            case R.id.tv_cancel:
                // Set before the activity starts, so the flag is already stored when
                // NewPowerStationActivity opens.
                SharePrefUtil.saveBoolean(dialogInit.fragment.getActivity(), "EndUserNewFlag", true);
                Intent intent = new Intent(dialogInit.fragment.getActivity(), NewPowerStationActivity.class);
                intent.putExtra("station_id", dialogInit.bean.getStationID());
                dialogInit.fragment.startActivity(intent);
                dialogInit.fragment.requestPlantList();
                break;
        }

        // Runs for either id, so the first dialog also closes when tv_sure has just opened the
        // confirm dialog.
        helper.dismiss();
    }
}
