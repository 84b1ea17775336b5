/*
 * Puts a downloaded bank icon into a list row once the image loader answers. Because rows are
 * recycled, the adapter tags the icon view with the item's URL first, and a result is applied only
 * while that tag still matches this item.
 */
package com.evvinia.unifypay.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evvinia.unifypay.sdk.net.model.Callback;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;

class BankIconCallback implements Callback<Bitmap> {
    final PayTypeAdapter adapter;
    final PayTypeAdapter.ViewHolder holder;
    final PayTypeList.PayType payType;

    BankIconCallback(PayTypeAdapter adapter, PayTypeAdapter.ViewHolder holder, PayTypeList.PayType payType) {
        this.adapter = adapter;
        this.holder = holder;
        this.payType = payType;
    }

    @Override
    public void onFailure(int retCode, String retMsg) {
        // Only while the row still shows this item, as in onSuccess.
        if (TextUtils.equals(payType.getIconUrl(), (String) holder.bankIcon.getTag())) {
            holder.bankIcon.setImageResource(R.mipmap.tlsdk_pay_normal);
        }
    }

    @Override
    public void onSuccess(Bitmap response) {
        // Read at delivery time, so it names the item the row shows now, not the one shown when
        // loading began.
        String url = (String) holder.bankIcon.getTag();
        if (!TextUtils.isEmpty(payType.getIconUrl()) && payType.getIconUrl().equals(url)) {
            holder.bankIcon.setImageBitmap(response);
        }
    }
}
