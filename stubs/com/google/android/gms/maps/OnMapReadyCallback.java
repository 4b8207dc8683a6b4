// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (not on this build's
// class path).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
