/*
 * Declares one permission constant whose value is ChooseAddressActivity's fully qualified class
 * name.
 */
package com.oblafen.project.milkservice;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String ChooseAddressActivity = "com.oblafen.project.milkservice.Activity.ChooseAddressActivity";
    }
}
