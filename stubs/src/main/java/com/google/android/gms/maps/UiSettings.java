// Stand-in for the maps library's UiSettings (com.google.android.gms.maps.UiSettings); outside
// code, not bundled. Plain: keeps the flag it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
