/*
 * Holds the integer resource id for the app name string.
 */
package com.peltanor;

public final class R$string {
    public static final int app_name = 2131886118;

    private R$string() {
    }
}
