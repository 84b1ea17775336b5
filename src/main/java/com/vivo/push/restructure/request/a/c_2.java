package com.vivo.push.restructure.request.a;

import org.json.JSONException;

public final class c_2 implements com.vivo.push.restructure.request.a.a.b {

    private String b;
    private int c;
    private long d;
    private int e;
    public static final com.vivo.push.restructure.request.a.a.b.a<c_2> a = new d();

    public c_2(int versionCode, int mode) {
        this.b = com.vivo.push.restructure.a_2.a().b().getPackageName();
        this.c = versionCode;
        // New instances always start with 360.
        this.d = 360L;
        this.e = mode;
    }

    /**
     * Fields must be read in the order a() writes them. On JSONException the remaining fields keep
     * their defaults.
     */
    protected c_2(com.vivo.push.restructure.request.a.a.a reader) {
        try {
            this.b = reader.c();
            this.c = reader.a();
            this.d = reader.b();
            this.e = reader.a();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * This write order must match the read order in the reader constructor.
     */
    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a writer) {
        writer.a(b);
        writer.a(c);
        writer.a(d);
        writer.a(e);
    }
}
