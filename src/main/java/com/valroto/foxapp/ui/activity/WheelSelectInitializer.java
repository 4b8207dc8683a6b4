/*
 * Fills in the wheel picker dialog when it is built: it routes the cancel and next buttons through
 * the dialog helper's click dispatch, loads the items into the wheel, and hands helper, wheel and
 * this object to WheelSelectClickListener, which reads items and input back from here when
 * confirming.
 */
package com.valroto.foxapp.ui.activity;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.List;

class WheelSelectInitializer implements InitView {
    final LocalDistributionNetworkActivity activity;
    final List items;
    final AppCompatEditText input;

    WheelSelectInitializer(LocalDistributionNetworkActivity activity, List items, AppCompatEditText input) {
        this.activity = activity;
        this.items = items;
        this.input = input;
    }

    @Override
    public void initView(Object dialogView) {
        k12CommonDialogHelper helper = (k12CommonDialogHelper) dialogView;
        TextView cancel = (TextView) helper.getView(R.id.tv_cancel);
        TextView next = (TextView) helper.getView(R.id.tv_next);
        cancel.setOnClickListener(helper);
        next.setOnClickListener(helper);
        final WheelView wheelView = (WheelView) helper.getView(R.id.wv_select);
        wheelView.setOffset(1);
        wheelView.setItems(items);
        // The listener keeps this initializer so it can reach the same items and input when the
        // next button is pressed.
        helper.setOnViewClick(new WheelSelectClickListener(this, wheelView, helper));

    }
}
