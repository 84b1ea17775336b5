package com.vivo.push.d;

import com.vivo.push.IPushActionListener;

/**
 * Answers the c's listener with the push service's state, or with the dispatcher's timeout state.
 */
final class d implements IPushActionListener {
    private final c a;

    d(c request) {
        this.a = request;
    }

    @Override
    public final void onStateChanged(int state) {
        a.listener.onStateChanged(state);
    }
}
