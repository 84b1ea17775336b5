package com.priroza.hfw.evvinia;

public final class R {
    private R() {
    }
}
