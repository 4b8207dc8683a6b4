/*
 * Handles taps in the result dialog. A tap on confirm after a success sets RESULT_OK and closes
 * the owning activity. Every click that reaches this listener dismisses the dialog, whether or not
 * the result was a success.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.app.Activity;
import android.view.View;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class ResultDialogClickListener implements OnViewClick {
    final ResultDialogInit resultDialogInit;
    final k12CommonDialogHelper helper;

    ResultDialogClickListener(ResultDialogInit resultDialogInit, k12CommonDialogHelper helper) {
        this.resultDialogInit = resultDialogInit;
        this.helper = helper;
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_wifi_sure) {
            if (resultDialogInit.success) {
                resultDialogInit.activity.setResult(Activity.RESULT_OK);
                resultDialogInit.activity.finish();

            }
        }
        helper.dismiss();
    }
}
