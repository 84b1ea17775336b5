package com.vivo.push.restructure;

import android.content.Context;

/**
 * The push client's single instance, holding the app's Context once the client's call set it.
 */
public final class a {
    private static final a a = new a();
    private volatile Context b;

    public static a a() {
        return a;
    }

    public final void a(Context context) {
        this.b = context;
    }

    public final Context b() {
        return b;
    }
}
