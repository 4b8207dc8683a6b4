/*
 * Resets all flow views of a RealtimeFlowClient when run; onOpen runs it on the UI thread.
 */
package com.valroto.foxapp.ui.fragment;

class ResetRunnable implements Runnable {
    final RealtimeFlowClient flowClient;

    ResetRunnable(RealtimeFlowClient flowClient) {
        this.flowClient = flowClient;
    }

    @Override
    public void run() {
        flowClient.resetFlowViews();
    }
}
