package com.vivo.push.restructure.request.a;

/**
 * Reads a c back from its parcel.
 */
final class d implements com.vivo.push.restructure.request.a.a.b.a<c> {
    @Override
    public final c a(com.vivo.push.restructure.request.a.a.a reader) {
        return new c(reader);
    }
}
