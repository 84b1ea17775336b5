package com.vivo.push.restructure.request.a.a;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON parcel: values are written in order and read back in the same order; reading past the end
 * throws JSONException.
 */
public final class a {
    private final JSONArray a;
    private int b;

    public a() {
        this.a = new JSONArray();
    }

    public a(String json) throws JSONException {
        this.a = new JSONArray(json);
    }

    public final void a(String value) {
        a.put(value);
    }

    public final void a(int value) {
        a.put(value);
    }

    public final void a(long value) {
        a.put(value);
    }

    public final String c() throws JSONException {
        return a.getString(b++);
    }

    public final int a() throws JSONException {
        return a.getInt(b++);
    }

    public final long b() throws JSONException {
        return a.getLong(b++);
    }

    @Override
    public final String toString() {
        return a.toString();
    }
}
