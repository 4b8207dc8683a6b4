/*
 * Main-thread task that animates the grid and load dots with a fixed power and hides their
 * numbers.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;

class ZeroGridLoadTask implements Runnable {

    final RealDataSocketClient client;

    ZeroGridLoadTask(RealDataSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Power 1 gives level 9, so each loop takes 4500 ms; the numbers are hidden after
        // animateFlow has written the fixed value into them.
        double power = 1;
        client.animateFlow(client.fragment.grid_round, client.fragment.grid_power, power);
        client.animateFlow(client.fragment.load_round, client.fragment.load_power, power);
        client.fragment.grid_power.setVisibility(View.INVISIBLE);
        client.fragment.load_power.setVisibility(View.INVISIBLE);
    }
}
