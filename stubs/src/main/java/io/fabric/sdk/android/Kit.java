// Stand-in for the Fabric SDK's Kit (crash-reporting plug-in base type); outside code, not bundled.
// Plain: only a type for Fabric.with to accept.
package io.fabric.sdk.android;

public abstract class Kit {
}
