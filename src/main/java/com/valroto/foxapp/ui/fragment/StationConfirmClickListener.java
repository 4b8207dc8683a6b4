/*
 * Handles clicks in the delete confirmation dialog. tv_sure shows progress, asks the plant view
 * model to delete the row's station, and records the row index in pendingRemovePosition so the
 * fragment's delete observer can remove that row. tv_cancel just closes the dialog. It reaches the
 * fragment through the confirm init, the first listener and the first dialog init.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class StationConfirmClickListener implements OnViewClick {
    final StationConfirmDialogInit dialogInit;
    final k12CommonDialogHelper helper;


    StationConfirmClickListener(StationConfirmDialogInit dialogInit, k12CommonDialogHelper helper) {
        this.dialogInit = dialogInit;
        this.helper = helper;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                helper.dismiss();
                break;
            case R.id.tv_sure:
                dialogInit.clickListener.dialogInit.fragment.showWaitingProgress();
                String stationID = dialogInit.clickListener.dialogInit.bean.getStationID();
                dialogInit.clickListener.dialogInit.fragment.plantViewModel.deletePlant(stationID);
                dialogInit.clickListener.dialogInit.fragment.pendingRemovePosition = dialogInit.clickListener.dialogInit.position;
                break;
        }

        helper.dismiss();
    }
}
