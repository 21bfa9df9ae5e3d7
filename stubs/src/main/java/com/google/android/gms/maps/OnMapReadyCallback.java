// Stand-in for the maps library's OnMapReadyCallback
// (com.google.android.gms.maps.OnMapReadyCallback); outside code, not bundled.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
