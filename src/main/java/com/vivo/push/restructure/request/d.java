package com.vivo.push.restructure.request;

import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends pending requests to the phone's push service, a content provider that takes the request's
 * JSON parcel under "request" and answers its state under "state".
 */
public final class d {
    public static final String AUTHORITY = "com.vivo.push.restructure.service";
    public static final String METHOD = "request";
    /** The state a request gets when the push service has not answered within its time. */
    public static final int TIMEOUT = 1003;

    private static final d a = new d();
    private final ExecutorService b = Executors.newCachedThreadPool();

    public static d a() {
        return a;
    }

    public final void a(final com.vivo.push.restructure.request.b pending) {
        final com.vivo.push.restructure.request.a.a.a parcel = new com.vivo.push.restructure.request.a.a.a();
        pending.a.a(parcel);
        b.execute(() -> {
            Future<Bundle> answer = b.submit(() -> {
                Bundle extras = new Bundle();
                extras.putString("request", parcel.toString());
                return com.vivo.push.restructure.a.a().b().getContentResolver().call(Uri.parse("content://" + AUTHORITY), METHOD, null, extras);
            });
            int state;
            try {
                Bundle reply = answer.get(pending.c, TimeUnit.MILLISECONDS);
                state = reply != null && reply.containsKey("state") ? reply.getInt("state") : TIMEOUT;
            } catch (TimeoutException | ExecutionException e) {
                answer.cancel(true);
                state = TIMEOUT;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                state = TIMEOUT;
            }
            pending.b.onStateChanged(state);
        });
    }
}
