/*
 * All three values come through the constructor and cannot change afterwards. sn names the device,
 * and the two limits pair with those in BatterySocGetModel.
 */
package com.valroto.foxapp.api.request;

import com.google.gson.annotations.Expose;

/**
 * Body of c/v0/device/battery/soc/set.
 */
public class BatterySocSetRequest {
    @Expose
    private String sn;
    @Expose
    private int minSoc;
    @Expose
    private int minGridSoc;

    public BatterySocSetRequest(String sn, int minSoc, int minGridSoc) {
        this.sn = sn;
        this.minSoc = minSoc;
        this.minGridSoc = minGridSoc;
    }
}
