/*
 * Exposes a uni-app JS method that starts an Evvinia payment and reports its outcome back to the
 * script. pay turns the JS options into string parameters, forces paytype to unionpay, stores the
 * callback in paymentCallback and opens the pay screen. onActivityResult only acts on the SDK's
 * request code; it builds a result object from the returned Intent, closes the pay activity and
 * invokes the stored callback. Problems found before launch go through callbackFailure, which
 * reports success false with the unknown code.
 */
package com.priroza.hfw.evvinia;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evvinia.unifypay.sdk.Evvinia;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EvviniaCloudPayModule extends UniModule {

    private static final int DEFAULT_REQUEST_CODE = Evvinia.REQUEST_CODE_PAY;

    private static final String CLOUD_PAY_TYPE = "unionpay";

    /**
     * Holds the JS callback of the payment in flight. It is set just before openPay and cleared
     * once used, so a result that arrives with no pending call is ignored. A second pay call made
     * before a result arrives replaces it.
     */
    private UniJSCallback paymentCallback;

    @UniJSMethod(uiThread = true)
    public void pay(JSONObject options, UniJSCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            callbackFailure(callback, "当前页面不是可用的Activity");
            return;
        }
        if (options == null || options.isEmpty()) {
            callbackFailure(callback, "支付参数不能为空");
            return;
        }
        // Null values are dropped and every other value becomes its String.valueOf text, so amount
        // 100 becomes "100". paytype is put last, so it overrides any value the caller sent.
        HashMap<String, String> params = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = options.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() != null) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        params.put("paytype", CLOUD_PAY_TYPE);
        paymentCallback = callback;
        try {
            Evvinia.openPay(activity, params);
        } catch (Exception exception) {
            // Cleared so that onActivityResult cannot invoke the callback again after this failure
            // report.
            paymentCallback = null;
            callbackFailure(callback, exception.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_REQUEST_CODE || paymentCallback == null) {
            return;
        }
        // Stays EVVINIA_UNKNOWN when no Intent or no retCode extra comes back, so success is then
        // false.
        int retCode = Evvinia.EVVINIA_UNKNOWN;
        if (data != null) {
            retCode = data.getIntExtra("retCode", retCode);
        }
        JSONObject result = new JSONObject();
        result.put("retCode", retCode);
        result.put("retErrmsg", readString(data, "retErrmsg"));
        result.put("orderId", readString(data, "orderId"));
        result.put("trxStatus", readString(data, "trxStatus"));
        result.put("trxErrmsg", readString(data, "trxErrmsg"));
        result.put("success", retCode == Evvinia.EVVINIA_SUCCESS);
        closePaymentActivity();
        // The callback is taken and the field cleared before invoking, so the result is delivered
        // at most once.
        UniJSCallback callback = paymentCallback;
        paymentCallback = null;
        callback.invoke(result);
    }

    private void closePaymentActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.finishActivity(DEFAULT_REQUEST_CODE);
        } catch (IllegalArgumentException | IllegalStateException ignored) {
        }
    }

    private Activity getActivity() {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            return (Activity) mUniSDKInstance.getContext();
        }
        return null;
    }

    private String readString(Intent data, String key) {
        if (data == null) {
            return "";
        }
        return data.getStringExtra(key) != null ? data.getStringExtra(key) : "";
    }

    private void callbackFailure(UniJSCallback callback, String message) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("retCode", Evvinia.EVVINIA_UNKNOWN);
        result.put("retErrmsg", TextUtils.isEmpty(message) ? "发起支付失败" : message);
        callback.invoke(result);
    }
}
