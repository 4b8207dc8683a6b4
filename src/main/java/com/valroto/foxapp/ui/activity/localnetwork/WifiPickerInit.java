/*
 * Sets up the Wi-Fi picker when the dialog helper builds it. Both buttons send their clicks to the
 * helper, and the wheel gets the SSID list with offset 1. A WifiPickerClickListener that holds the
 * wheel is registered with the helper as the click handler. items is the list passed in by the
 * activity, and targetView is the text view that receives the choice.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.List;

class WifiPickerInit implements InitView {
    final LocalModuleConfigActivity activity;
    /**
     * A raw List, so WifiPickerClickListener casts each entry to CharSequence when it copies the
     * selection.
     */
    final List items;
    final AppCompatTextView targetView;

    WifiPickerInit(LocalModuleConfigActivity localModuleConfigActivity, List items, AppCompatTextView appCompatTextView) {
        this.activity = localModuleConfigActivity;
        this.items = items;
        this.targetView = appCompatTextView;
    }

    @Override
    public void initView(Object obj) {
        k12CommonDialogHelper mUpDialogHelper = (k12CommonDialogHelper) obj;
        TextView tvCancel = (TextView) mUpDialogHelper.getView(R.id.tv_cancel);
        TextView tvSure = (TextView) mUpDialogHelper.getView(R.id.tv_next);
        tvCancel.setOnClickListener(mUpDialogHelper);
        tvSure.setOnClickListener(mUpDialogHelper);
        WheelView wheelView = (WheelView) mUpDialogHelper.getView(R.id.wv_select);
        wheelView.setOffset(1);
        wheelView.setItems(items);
        mUpDialogHelper.setOnViewClick(new WifiPickerClickListener(WifiPickerInit.this, wheelView, mUpDialogHelper));
    }
}
