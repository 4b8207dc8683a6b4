/*
 * Reuses BatteryTimeRequest.TimeBean so the windows read here have the same shape as the ones sent
 * back. times is null when the reply omits it.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;
import com.valroto.foxapp.api.request.BatteryTimeRequest;

import java.util.List;

/**
 * Result of c/v0/device/battery/time/get: the same windows that BatteryTimeRequest sets.
 */
public class BatteryTimeGetModel {
    @Expose
    private List<BatteryTimeRequest.TimeBean> times;

    public List<BatteryTimeRequest.TimeBean> getTimes() {
        return times;
    }
}
