/*
 * Writes package name, versionCode, d and mode to a JSON parcel in that order, and reads them back
 * in the same order through the creator a, which calls the reader constructor.
 */
package com.vivo.push.restructure.request.a;

import org.json.JSONException;

public final class c implements com.vivo.push.restructure.request.a.a.b {

    private String packageName;
    private int versionCode;
    private long d;
    private int mode;
    public static final com.vivo.push.restructure.request.a.a.b.a<c> a = new d();

    public c(int versionCode, int mode) {
        // The push client's Context must be set first, or b() returns null and this throws
        // NullPointerException.
        this.packageName = com.vivo.push.restructure.a.a().b().getPackageName();
        this.versionCode = versionCode;
        this.d = 360L;
        this.mode = mode;
    }

    protected c(com.vivo.push.restructure.request.a.a.a reader) {
        // A failed read only prints the trace, so fields not yet read keep their defaults (null or
        // 0).
        try {
            this.packageName = reader.c();
            this.versionCode = reader.a();
            this.d = reader.b();
            this.mode = reader.a();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a writer) {
        writer.a(packageName);
        writer.a(versionCode);
        writer.a(d);
        writer.a(mode);
    }
}
