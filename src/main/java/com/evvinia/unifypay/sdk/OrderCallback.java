/*
 * Handles the reply to the order request that PayTypeCallback sends for the chosen pay type. Both
 * outcomes close the loading dialog first.
 */
package com.evvinia.unifypay.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.evvinia.unifypay.sdk.net.model.Callback;
import com.evvinia.unifypay.sdk.net.model.OrderResult;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;
import com.evvinia.unifypay.sdk.ui.PaymentActivity;

class OrderCallback implements Callback<OrderResult> {
    final PayTypeCallback parent;
    final PayTypeList.PayType payType;

    OrderCallback(PayTypeCallback parent, PayTypeList.PayType payType) {
        this.parent = parent;
        this.payType = payType;
    }

    @Override
    public void onFailure(int retCode, String retMsg) {
        Evvinia.dismissProgress();
        PayUtils.finishWithError(parent.activity, retCode, retMsg);
    }

    @Override
    public void onSuccess(OrderResult orderResult) {
        Evvinia.dismissProgress();
        // Only a trxStatus of "0000" with a non-empty payInfo goes on to PaymentActivity. Any
        // other reply is returned to the host at once.
        if ("0000".equals(orderResult.getTrxStatus()) && !TextUtils.isEmpty(orderResult.getPayInfo())) {
            //跳转支付
            Intent intent = new Intent(parent.activity, PaymentActivity.class);
            intent.putExtra(OrderResult.class.getName(), orderResult);
            // Carries the merchant params and the chosen pay type's icon URL alongside the order.
            intent.putExtra("Payment", parent.params);
            intent.putExtra("payTypeIcon", payType.getIconUrl());
            parent.activity.startActivityForResult(intent, Evvinia.REQUEST_CODE_PAY);
        } else {
            //返回交易结果
            Intent intent = new Intent();
            // retCode is EVVINIA_SUCCESS on this path whatever trxStatus holds, so the host must
            // read trxStatus and trxErrmsg for the transaction's outcome.
            intent.putExtra("retCode", Evvinia.EVVINIA_SUCCESS);
            intent.putExtra("orderId", orderResult.getOrderId());
            intent.putExtra("trxStatus", orderResult.getTrxStatus());
            intent.putExtra("trxErrmsg", orderResult.getErrMsg());

            PayUtils.deliverResult(parent.activity, intent);
        }
    }
}
