/*
 * Runnable for a device search that found nothing: it hides the scan activity's progress indicator
 * and shows the device-not-found toast.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.ToastUtils;

class DeviceNotFoundTask implements Runnable {
    final LocalNetworkScanActivity activity;

    DeviceNotFoundTask(LocalNetworkScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        ToastUtils.show(activity.getString(R.string.device_is_not_found));
    }
}
