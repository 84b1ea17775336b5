package com.zalterel.ble;

public final class R {
    private R() {
    }
}
