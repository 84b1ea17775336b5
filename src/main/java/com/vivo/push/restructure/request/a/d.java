package com.vivo.push.restructure.request.a;

/**
 * Reads a c_2 back from its parcel.
 */
final class d implements com.vivo.push.restructure.request.a.a.b.a<c_2> {
    @Override
    public final c_2 a(com.vivo.push.restructure.request.a.a.a reader) {
        return new c_2(reader);
    }
}
