package com.valroto.foxapp.ui.activity.localnetwork;

import android.widget.TextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

/**
 * Fills the result dialog with the message and sends clicks on tv_wifi_sure through the dialog to
 * a DialogClickListener.
 */
class ResultDialogInit implements InitView {
    final LocalWifiActivity activity;
    final String message;
    final boolean success;

    ResultDialogInit(final LocalWifiActivity activity,final String message,final boolean success) {
        this.activity = activity;
        this.message = message;
        this.success = success;
    }

    @Override
    public void initView(final Object helper1) {
        final k12CommonDialogHelper dialog = (k12CommonDialogHelper) helper1;
        final TextView tvSure = (TextView) dialog.getView(R.id.tv_wifi_sure);
        final TextView tvMessage = (TextView) dialog.getView(R.id.tv_wifi_result);
        tvMessage.setText(message);
        // The click goes to the dialog helper first, and the helper is then given
        // DialogClickListener as its view-click listener.
        tvSure.setOnClickListener(dialog);
        dialog.setOnViewClick(new DialogClickListener(this, dialog));
    }
}
