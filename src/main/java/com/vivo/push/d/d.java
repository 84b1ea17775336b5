package com.vivo.push.d;

import com.vivo.push.IPushActionListener;

/**
 * Answers the c_2's listener with the push service's state, or with the dispatcher's timeout state.
 */
final class d implements IPushActionListener {
    private final c_2 a;

    d(c_2 request) {
        this.a = request;
    }

    @Override
    public final void onStateChanged(int state) {
        a.b_3.onStateChanged(state);
    }
}
