package com.vivo.push.d;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;

final class c_2 implements Runnable {
    final b c;

    final Context a;

    final IPushActionListener b_3;

    c_2(b outer, Context context, IPushActionListener listener) {
        this.c = outer;
        this.a = context;
        this.b_3 = listener;
    }

    @Override
    public final void run() {
        // Any nonzero state is handed straight to the listener and no request is sent.
        int state = b.access$4600(this.a);
        if(state != 0) {
            this.b_3.onStateChanged(state);
        } else {
            boolean enabled = b.access$4900(this.a);
            // Only a zero state gets here; the enabled flag is read fresh on each run.
            a request = new a(
                    new g(v.a(), enabled));
            d callback = new d(this);
            com.vivo.push.restructure.request.b pendingRequest = new com.vivo.push.restructure.request.b<>(request, callback, 3000L);
            com.vivo.push.restructure.request.d.a().a(pendingRequest);
        }
    }
}
