/*
 * Entry point for starting a payment from a host activity. openPay goes straight to createPayment
 * when the params carry a paytype, or otherwise opens PayTypeActivity so the user can pick one.
 * createPayment can show a shared loading dialog and asks PayApi for the available pay types.
 * PayTypeCallback then checks the choice and orders payment through OrderCallback. Results reach
 * the host through onActivityResult with REQUEST_CODE_PAY, either from a started activity or
 * handed over directly by PayUtils.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvinia.unifypay.sdk.net.PayApi;
import com.evvinia.unifypay.sdk.ui.LoadingDialog;
import com.evvinia.unifypay.sdk.ui.PayTypeActivity;

import java.util.HashMap;

/**
 * 统一支付接口
 */
public class Evvinia {

    /**
     * Created from the activity passed in and reused while that activity pays.
     * dismissProgress closes and releases it for all callbacks.
     */
    private static LoadingDialog progressDialog;
    /**
     * Used both for the activities started here and for results that PayUtils.deliverResult hands
     * over directly, so the host tests one value.
     */
    public static final int REQUEST_CODE_PAY = 2001;

    public static final String PAY_TYPE_CMB = "0308";
    public static final String PAY_TYPE_PINGAN = "0307";
    public static final String PAY_TYPE_ICBC = "0102";
    public static final String PAY_TYPE_ABC = "0103";
    public static final String PAY_TYPE_BOC = "0104";
    public static final String PAY_TYPE_CCB = "0105";
    public static final String PAY_TYPE_UNION_PAY = "unionpay";
    public static final int EVVINIA_ERR_CANCEL = 10003;//用户取消
    public static final int EVVINIA_ERR_INSTALL = 10002;//未安装客户端
    public static final int EVVINIA_ERR_FAIL = 10005;//支付失败
    public static final int EVVINIA_ERR_CONNECT = 10006;//连接服务器失败
    public static final int EVVINIA_ERR_PAY_TYPE = 10007;//不支持的支付方式
    public static final int EVVINIA_SUCCESS = 10000;//支付成功
    public static final int EVVINIA_UNKNOWN = 10001;//支付结果未知
    public static final String UNION_ICON = "https://pay-sdk.example/statichtml/webpub/sdk/icon/yinlian.png";//银联图标URL

    /**
     * Without a non-empty paytype it logs and delivers EVVINIA_ERR_PAY_TYPE.
     */
    public static void createPayment(final Activity context, HashMap<String, String> params, boolean pd) {
        if (pd) {
            // A new dialog is built when none exists or the cached one belongs to a different
            // activity.
            if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
                progressDialog = new LoadingDialog(context);
            }
            progressDialog.show();
        }

        String payType = params.get("paytype");
        if (!TextUtils.isEmpty(payType)) {
            PayApi.getPayTypes(context, params, new PayTypeCallback(payType, context, params));
        } else {
            Log.e(context.getLocalClassName(), "请传入PayType参数");
            dismissProgress();
            PayUtils.finishWithError(context, EVVINIA_ERR_PAY_TYPE, "请传入PayType参数");
        }
    }

    /**
     * 打开日志开关
     */
    public static void debug() {
        PayUtils.debugEnabled = true;
    }

    /**
     * Clears the field after dismissing, so a second call does nothing and the next createPayment
     * builds a fresh dialog.
     */
    static void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void openPay(Activity activity, HashMap<String, String> params) {
        openPay(activity, params, true);
    }

    /**
     * pd only decides whether the loading dialog is shown, and it is not used on the
     * PayTypeActivity path.
     */
    public static void openPay(Activity activity, HashMap<String, String> params, boolean pd) {
        String payType = params.get("paytype");
        if (!TextUtils.isEmpty(payType)) {
            createPayment(activity, params, pd);
        } else {
            Intent intent = new Intent(activity, PayTypeActivity.class);
            intent.putExtra("payment", params);
            activity.startActivityForResult(intent, REQUEST_CODE_PAY);
        }
    }
}
