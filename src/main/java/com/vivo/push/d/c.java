/*
 * A Runnable that passes any nonzero value from b.checkState straight to the listener. Only a zero
 * state builds a request from v.a() and b.isPushEnabled.
 */
package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;

final class c implements Runnable {
    final b client;

    final Context context;

    final IPushActionListener listener;

    c(b client, Context context, IPushActionListener listener) {
        this.client = client;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int state = b.checkState(this.context);
        if(state != 0) {
            this.listener.onStateChanged(state);
        } else {
            boolean enabled = b.isPushEnabled(this.context);
            a request = new a(
                    new g(v.a(), enabled));
            d callback = new d(this);
            // The request and a d callback that holds this runnable are wrapped together with
            // 3000L and handed to request.d.a().
            com.vivo.push.restructure.request.b pendingRequest = new com.vivo.push.restructure.request.b<>(request, callback, 3000L);
            com.vivo.push.restructure.request.d.a().a(pendingRequest);
        }
    }
}
