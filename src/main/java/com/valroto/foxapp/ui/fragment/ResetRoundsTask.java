/*
 * Main-thread task that hides every flow dot through its client when the socket opens.
 */
package com.valroto.foxapp.ui.fragment;

class ResetRoundsTask implements Runnable {

    final RealDataSocketClient client;

    ResetRoundsTask(RealDataSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.resetAllRounds();
    }
}
