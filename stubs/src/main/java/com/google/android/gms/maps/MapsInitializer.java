// Stand-in for the maps library's MapsInitializer (com.google.android.gms.maps.MapsInitializer);
// outside code, not bundled. Plain: nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
