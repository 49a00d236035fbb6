/*
 * Holds only the AdPosition enum, whose single value is CONTENT.
 */
package com.mivorio.dev700274.app889343;

public final class AdConfig {

    public enum AdPosition {
        CONTENT
    }

    private AdConfig() {
    }
}
