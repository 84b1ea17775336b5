/*
 * Checks the merchant's paytype against the list returned by PayApi.getPayTypes and, if it passes,
 * requests an order through PayApi.startPay with OrderCallback. It keeps the activity and params
 * for that next step, and OrderCallback reads them from here.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evvinia.unifypay.sdk.net.PayApi;
import com.evvinia.unifypay.sdk.net.model.Callback;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;

import java.util.HashMap;

final class PayTypeCallback implements Callback<PayTypeList> {
    final String payType;
    final Activity activity;
    final HashMap params;

    PayTypeCallback(String payType, Activity activity, HashMap params) {
        this.payType = payType;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onFailure(int retCode, String retMsg) {
        Evvinia.dismissProgress();
        PayUtils.finishWithError(activity, retCode, retMsg);
    }

    @Override
    public void onSuccess(PayTypeList payTypeList) {
        boolean support = true;
        PayTypeList.PayType payTypeNode = null;

        //商户传入支付方式与接口返回值对比
        for (PayTypeList.PayType s : payTypeList.getPayTypes()) {
            // The first entry whose code equals the requested paytype wins, and later duplicates
            // are ignored.
            if (s.getCode().equals(payType)) {
                payTypeNode = s;
                break;
            }
        }
        // A list without the requested code, an empty one included, is rejected as unsupported.
        if (payTypeNode == null) {
            support = false;
        } else if (!TextUtils.isEmpty(payTypeNode.getClassName()) && !PayUtils.isClassAvailable(payTypeNode.getClassName())) {
            support = false;
        } else {
            //是否检测客户端安装
            if ("1".equals(payTypeNode.getInstallCheck()) && !PayUtils.canOpenTarget(activity, payTypeNode.getTargetUrl())) {
                Evvinia.dismissProgress();
                PayUtils.finishWithError(activity, Evvinia.EVVINIA_ERR_INSTALL, "未安装" + payTypeNode.getName() + "客户端");
                return;
            }
            //生成订单
            PayApi.startPay(activity, params, new OrderCallback(this, payTypeNode));
        }
        if (!support) {
            Evvinia.dismissProgress();
            PayUtils.finishWithError(activity, Evvinia.EVVINIA_ERR_PAY_TYPE, "不支持的支付方式");
        }
    }
}
