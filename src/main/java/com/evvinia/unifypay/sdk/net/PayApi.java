/*
 * Posts the merchant's params as a URL-encoded form to server() plus a path, then parses the JSON
 * reply with Gson into the caller's model class. Encoding runs on the calling thread; connecting,
 * reading and parsing run on EXECUTOR, and each result or failure is posted to MAIN. ImageLoader
 * reuses EXECUTOR, MAIN and read.
 */
package com.evvinia.unifypay.sdk.net;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evvinia.unifypay.sdk.Evvinia;
import com.evvinia.unifypay.sdk.PayUtils;
import com.evvinia.unifypay.sdk.net.model.Callback;
import com.evvinia.unifypay.sdk.net.model.OrderResult;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's server calls: each posts the merchant's params as a form off the main thread and answers
 * its callback on the main thread.
 */
public final class PayApi {
    private static final String TAG = "EvviniaPay";
    /**
     * The production server. The system property evvinia.server points the SDK at another one.
     */
    public static final String DEFAULT_SERVER = "https://pay-sdk.example";

    /**
     * Cached pool: each request gets its own or an idle thread, so a slow request does not hold up
     * the others.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PayApi() {
    }

    public static String server() {
        // Read on each call and on the worker thread, so a property set later applies to the next
        // request.
        return System.getProperty("evvinia.server", DEFAULT_SERVER);
    }

    public static void getPayTypes(Activity activity, Map<String, String> params, Callback<PayTypeList> callback) {
        post("/sdk/paytypes", params, PayTypeList.class, callback);
    }

    public static void startPay(Activity activity, Map<String, String> params, Callback<OrderResult> callback) {
        post("/sdk/order", params, OrderResult.class, callback);
    }

    private static <T> void post(final String path, Map<String, String> params, final Class<T> type, final Callback<T> callback) {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Keys and values are percent-encoded in map order; for example {trxamt=100, note=a b}
        // becomes trxamt=100&note=a%20b.
        final String body = form.build().getEncodedQuery();
        EXECUTOR.execute(() -> {
            String url = server() + path;
            try {
                PayUtils.logDebug(TAG, "request " + url + " " + body);
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Connect gives up after 10 s and each read after 15 s; either timeout is an
                // IOException and ends in onFailure.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    // A null query is sent as an empty body.
                    out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
                }
                // Any status but 200, other 2xx codes included, becomes an IOException so it takes
                // the failure path.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                String answer = new String(read(conn.getInputStream()), StandardCharsets.UTF_8);
                PayUtils.logDebug(TAG, "response " + answer);
                // A reply that is not valid JSON for the type throws JsonParseException, reported
                // below the same way as a network error.
                T result = new Gson().fromJson(answer, type);
                MAIN.post(() -> callback.onSuccess(result));
            } catch (IOException | JsonParseException e) {
                PayUtils.logDebug(TAG, "failed " + url + " " + e);
                MAIN.post(() -> callback.onFailure(Evvinia.EVVINIA_ERR_CONNECT, "连接服务器失败"));
            }
        });
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at end of stream; the try-with-resources
            // closes the stream passed in.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
