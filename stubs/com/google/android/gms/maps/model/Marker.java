// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (not on this build's class
// path): a pin with a title and snippet whose info window can be shown.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable onInfoWindowChange;
    private boolean infoWindowShown;

    /** Built by the map; onInfoWindowChange redraws it. */
    public Marker(MarkerOptions options, Runnable onInfoWindowChange) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.onInfoWindowChange = onInfoWindowChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Other markers keep their info windows here, unlike Google Maps, which shows only one info
     * window at a time.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        onInfoWindowChange.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onInfoWindowChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
