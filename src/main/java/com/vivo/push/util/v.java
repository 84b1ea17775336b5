package com.vivo.push.util;

/**
 * The client's facts that requests carry.
 */
public final class v {
    private v() {
    }

    /** The push client's SDK version. */
    public static int a() {
        return 360;
    }
}
