package com.vivo.push.restructure.request.a.a;

/**
 * Something written to a JSON parcel; a creator reads it back in the same order.
 */
public interface b {
    void a(com.vivo.push.restructure.request.a.a.a writer);

    interface a<T> {
        T a(com.vivo.push.restructure.request.a.a.a reader);
    }
}
