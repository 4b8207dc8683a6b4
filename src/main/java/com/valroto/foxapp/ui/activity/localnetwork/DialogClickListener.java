/*
 * Click handler for the Wi-Fi result dialog: a click on tv_wifi_sure after a successful setup
 * returns RESULT_OK to the caller and closes the activity, and any click closes the dialog.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.app.Activity;
import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class DialogClickListener implements OnViewClick {
    final ResultDialogInit resultDialogInit;
    final k12CommonDialogHelper dialog;

    DialogClickListener(ResultDialogInit resultDialogInit, k12CommonDialogHelper dialog) {
        this.resultDialogInit = resultDialogInit;
        this.dialog = dialog;
    }

    @Override
    public void onViewClick(View view) {
        // After a failed setup only the dialog closes, and the activity stays open.
        if (view.getId() == R.id.tv_wifi_sure && resultDialogInit.success) {
            resultDialogInit.activity.setResult(Activity.RESULT_OK);
            resultDialogInit.activity.finish();
        }
        dialog.dismiss();
    }
}
