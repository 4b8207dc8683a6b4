package com.valroto.foxapp.ui.activity.localnetwork;

import android.app.Activity;
import android.widget.TextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

/**
 * Fills the result dialog with the message. The confirm button's clicks go to the helper, and the
 * ResultDialogClickListener set below decides what happens on success. Serves both
 * LocalModuleConfigActivity and LocalWifiActivity.
 */
class ResultDialogInit implements InitView {
    final Activity activity;
    final String message;
    final boolean success;

    ResultDialogInit(Activity activity, String message, boolean success) {
        this.activity = activity;
        this.message = message;
        this.success = success;
    }

    @Override
    public void initView(Object obj) {
        k12CommonDialogHelper mUpDialogHelper = (k12CommonDialogHelper) obj;
        TextView tvSure = (TextView) mUpDialogHelper.getView(R.id.tv_wifi_sure);
        TextView tvResult = (TextView) mUpDialogHelper.getView(R.id.tv_wifi_result);
        tvResult.setText(message);
        tvSure.setOnClickListener(mUpDialogHelper);

        mUpDialogHelper.setOnViewClick(new ResultDialogClickListener(ResultDialogInit.this, mUpDialogHelper));
    }
}
