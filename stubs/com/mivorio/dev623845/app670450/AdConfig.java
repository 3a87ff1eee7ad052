/*
 * Stand-in for the ad service's configuration, which is not rebuilt here: only the placement
 * that the screens name.
 */
package com.mivorio.dev623845.app670450;

public final class AdConfig {

    private AdConfig() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
