/*
 * Runs on the UI thread when a data frame has flow label 1. It marks grid and load as flowing with
 * a fixed positive value, then hides their power text.
 */
package com.valroto.foxapp.ui.fragment;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

class ZeroFlowRunnable implements Runnable {
    final RealtimeFlowClient flowClient;

    ZeroFlowRunnable(RealtimeFlowClient flowClient) {
        this.flowClient = flowClient;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void run() {
        flowClient.updateFlowView(flowClient.fragment.grid_round, flowClient.fragment.grid_power, 1.0);
        flowClient.updateFlowView(flowClient.fragment.load_round, flowClient.fragment.load_power, 1.0);
        // Hidden after updateFlowView, which has just written the 1.0 kW text into these views.
        flowClient.fragment.grid_power.setVisibility(View.INVISIBLE);
        flowClient.fragment.load_power.setVisibility(View.INVISIBLE);
    }
}
