package com.vivo.push.d;

/**
 * The push-state request's body: the client's SDK version and the app's push switch.
 */
final class g implements com.vivo.push.restructure.request.a.a.b {
    private final int a;
    private final boolean b;

    g(int sdkVersion, boolean enabled) {
        this.a = sdkVersion;
        this.b = enabled;
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a writer) {
        writer.a(a);
        writer.a(b ? 1 : 0);
    }
}
