// Stand-in for the maps library's Marker (com.google.android.gms.maps.model.Marker); outside code,
// not bundled. Plain: a marker a GoogleMap holds; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker" + position + " " + title;
    }
}
