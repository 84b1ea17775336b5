package com.vivo.push.d;

/**
 * The push-state request: its command, the app's package, then the body g.
 */
final class a implements com.vivo.push.restructure.request.a.a.b {
    static final int COMMAND = 2002;
    private final g b;

    a(g body) {
        this.b = body;
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a writer) {
        writer.a(COMMAND);
        writer.a(com.vivo.push.restructure.a.a().b().getPackageName());
        b.a(writer);
    }
}
