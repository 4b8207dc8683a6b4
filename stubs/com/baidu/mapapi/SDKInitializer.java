// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), which no registry serves:
// keeps the privacy consent, the coordinate type and the Geocoder the search stand-ins hand on to.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreed;
    private static CoordType coordType = CoordType.BD09LL;
    private static Geocoder geocoder;

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        agreed = agree;
    }

    /** Throws, as the SDK does, when privacy consent has not been given first. */
    public static void initialize(Context ctx) throws BaiduMapSDKException {
        if (!agreed) {
            throw new BaiduMapSDKException("privacy not agreed");
        }
        geocoder = new Geocoder(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public static void setCoordType(CoordType type) {
        // The type is stored but never read here, unlike the SDK, which applies it to the
        // coordinates the map SDK takes and returns.
        coordType = type;
    }

    /**
     * The one android.location.Geocoder that the search stand-ins hand on to, made by initialize;
     * null before it.
     */
    public static Geocoder getGeocoder() {
        return geocoder;
    }
}
