/*
 * Shared helpers for the payment flow: amount formatting, result delivery to the host activity,
 * debug logging, and checks for whether a target app, intent or class is present on the device.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

public class PayUtils {
    public static boolean debugEnabled;

    public static String formatAmount(String amount) {
        // Treats amount as hundredths. For example, "12345" parses to 12345, is divided by 100 to
        // give 123.45 and is rounded half up to two places, giving "123.45". A blank string gives
        // "0.00".
        double money = 0.0;

        if (!TextUtils.isEmpty(amount.trim())) {
            money = Long.parseLong(amount);
        }

        BigDecimal bd = new BigDecimal(money / 100);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

        return bd.toString();
    }

    public static void finishWithError(Activity activity, int retCode, String retErrmsg) {
        Intent intent = new Intent();
        intent.putExtra("retCode", retCode);
        intent.putExtra("retErrmsg", retErrmsg);

        PayUtils.deliverResult(activity, intent);
    }

    /**
     * Hands the result to the activity by reflectively calling its onActivityResult with
     * REQUEST_CODE_PAY and RESULT_OK, so no activity is started. The method is looked up on the
     * activity's class and then its superclasses, up to Activity itself. An exception thrown by it
     * reaches the caller.
     */
    public static void deliverResult(Activity activity, Intent data) {
        Class clazz = activity.getClass();
        try {
            Method method = null;
            // getDeclaredMethod also finds non-public methods, which is why setAccessible is
            // needed before invoking a protected override.
            while (method == null) {
                try {
                    method = clazz.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                } catch (NoSuchMethodException e) {
                    clazz = clazz.getSuperclass();
                }
            }
            method.setAccessible(true);
            method.invoke(activity, Evvinia.REQUEST_CODE_PAY, Activity.RESULT_OK, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Rewrapped so the caller sees the host's own exception as the cause rather than
            // InvocationTargetException.
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Logs only after Evvinia.debug() has been called.
     */
    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
        // which are the ones an implicit startActivity could open.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean canOpenTarget(Context context, String url) {
        // url is first tried as a package name and then as a URI for an ACTION_VIEW intent. Either
        // match counts as openable.
        if (isPackageInstalled(context, url)) {
            return true;
        }
        return canResolveIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
