/*
 * Writes the loaded union icon into the row's holder, or the default pay image if loading fails.
 * The union URL is the same constant for every row.
 */
package com.evvinia.unifypay.sdk;

import android.graphics.Bitmap;

import com.evvinia.unifypay.sdk.net.model.Callback;

class UnionIconCallback implements Callback<Bitmap> {
    final PayTypeAdapter adapter;
    final PayTypeAdapter.ViewHolder holder;

    UnionIconCallback(PayTypeAdapter adapter, PayTypeAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFailure(int retCode, String retMsg) {
        holder.unionIcon.setImageResource(R.mipmap.tlsdk_pay_normal);
    }

    @Override
    public void onSuccess(Bitmap response) {
        holder.unionIcon.setImageBitmap(response);
    }
}
