package com.vivo.push.restructure.request;

import com.vivo.push.IPushActionListener;

/**
 * A pending request: what is written to the push service, who hears the answer, and how long to wait.
 */
public final class b<T extends com.vivo.push.restructure.request.a.a.b> {
    final T a;
    final IPushActionListener b;
    final long c;

    public b(T request, IPushActionListener callback, long timeoutMillis) {
        this.a = request;
        this.b = callback;
        this.c = timeoutMillis;
    }
}
