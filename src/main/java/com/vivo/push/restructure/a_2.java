package com.vivo.push.restructure;

import android.content.Context;

/**
 * The push client's single instance, holding the app's Context once the client's call set it.
 */
public final class a_2 {
    private static final a_2 a = new a_2();
    private volatile Context b;

    public static a_2 a() {
        return a;
    }

    public final void a(Context context) {
        this.b = context;
    }

    public final Context b() {
        return b;
    }
}
