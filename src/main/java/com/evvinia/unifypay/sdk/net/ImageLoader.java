/*
 * Fetches an icon on PayApi's worker pool and hands the decoded Bitmap, or a failure, to the
 * callback through PayApi's main-thread handler. An empty URL fails at once on the calling thread,
 * before any work is queued.
 */
package com.evvinia.unifypay.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evvinia.unifypay.sdk.Evvinia;
import com.evvinia.unifypay.sdk.net.model.Callback;

import java.io.IOException;
import java.net.URL;

/**
 * Loads icons off the main thread and answers on it. URLs on the production server follow the
 * evvinia.server setting, as the SDK's requests do.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so two first calls cannot both
     * create one.
     */
    public static synchronized ImageLoader of(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadBitmap(final String url, final Callback<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(Evvinia.EVVINIA_ERR_CONNECT, "no icon");
            return;
        }
        PayApi.EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                // Swaps the production host for server(), so with evvinia.server set, icon URLs
                // taken from production replies load from that server.
                byte[] data = PayApi.read(new URL(url.replace(PayApi.DEFAULT_SERVER, PayApi.server())).openStream());
                // decodeByteArray returns null for bytes that are not an image, which takes the
                // same failure path as an IOException.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException ignored) {
            }
            final Bitmap result = bitmap;
            PayApi.MAIN.post(() -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(Evvinia.EVVINIA_ERR_CONNECT, "icon not loaded");
                }
            });
        });
    }
}
