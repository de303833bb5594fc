/*
 * Stand-in for the Vungle ad SDK's publisher object, which the registry does not serve. The
 * screens only pause and resume it with their own lifecycle; it shows no ads.
 */
package com.vungle.publisher;

public final class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
