// Stand-in for the maps library's CameraUpdate (com.google.android.gms.maps.CameraUpdate); outside
// code, not bundled. Plain: a new target and/or a new zoom, either may be absent.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
