/*
 * Checks that the phone's push service provider exists and that the app declares its push app id,
 * then sends the push-state request and gives its answer, or the failing check's state, to the
 * listener. a() first stores the application context in the shared holder, because the request and
 * the dispatcher read the context from there.
 */
package com.vivo.push.d;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.restructure.request.d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push client. Its push-state call runs a c off the main thread.
 */
public final class b {
    /** The phone's push service is not there. */
    public static final int STATE_NO_SERVICE = 101;
    /** The app's manifest has no com.vivo.push.app_id meta-data. */
    public static final int STATE_NOT_SET_UP = 102;
    /** Where the app stores its push switch (key push_switch). */
    public static final String PREFS = "com.vivo.push.cache";

    /**
     * Single thread, so the checks queued by several calls run one after another in call order.
     */
    private static final ExecutorService a = Executors.newSingleThreadExecutor();

    public final void a(Context context, IPushActionListener listener) {
        com.vivo.push.restructure.a.a().a(context.getApplicationContext());
        a.execute(new c(this, context, listener));
    }

    static int checkState(Context context) {
        ContentProviderClient service = context.getContentResolver().acquireContentProviderClient(d.AUTHORITY);
        if (service == null) {
            return STATE_NO_SERVICE;
        }
        // Only whether the provider exists matters here, so the client is closed at once.
        service.close();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = info.metaData == null ? null : info.metaData.get("com.vivo.push.app_id");
            if (appId == null || TextUtils.isEmpty(appId.toString())) {
                return STATE_NOT_SET_UP;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return STATE_NOT_SET_UP;
        }
        return 0;
    }

    static boolean isPushEnabled(Context context) {
        // An app that never stored push_switch counts as disabled.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("push_switch", false);
    }
}
