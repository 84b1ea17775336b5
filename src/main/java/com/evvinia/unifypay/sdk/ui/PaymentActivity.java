/*
 * Takes the OrderResult from the extra keyed by its class name, shows the pay type's icon, and on
 * first creation opens payInfo as an ACTION_VIEW URI in whichever app handles it. The client's
 * answer, back, or no handler each end in finishWith, which adds the order's id, status and error
 * message to the result.
 */
package com.evvinia.unifypay.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.evvinia.unifypay.sdk.Evvinia;
import com.evvinia.unifypay.sdk.PayUtils;
import com.evvinia.unifypay.sdk.R;
import com.evvinia.unifypay.sdk.net.ImageLoader;
import com.evvinia.unifypay.sdk.net.model.Callback;
import com.evvinia.unifypay.sdk.net.model.OrderResult;

/**
 * Opens the order's pay info in the client app and returns its outcome (retCode, orderId, trxStatus,
 * trxErrmsg) to the caller: paid EVVINIA_SUCCESS, cancelled EVVINIA_ERR_CANCEL, no app to open it
 * EVVINIA_ERR_INSTALL.
 */
public class PaymentActivity extends Activity {
    private static final int REQUEST_CODE_CLIENT = 1;
    private OrderResult orderResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tlsdk_activity_payment);
        orderResult = (OrderResult) getIntent().getSerializableExtra(OrderResult.class.getName());
        final ImageView icon = findViewById(R.id.iv_pay_icon);
        // Runs on every creation, recreation included, so the icon is shown again; any failure,
        // such as an empty URL, falls back to the default icon.
        ImageLoader.of(this).loadBitmap(getIntent().getStringExtra("payTypeIcon"), new Callback<Bitmap>() {
            @Override
            public void onFailure(int retCode, String retMsg) {
                icon.setImageResource(R.mipmap.tlsdk_pay_normal);
            }

            @Override
            public void onSuccess(Bitmap response) {
                icon.setImageBitmap(response);
            }
        });
        // After recreation the client was already launched and its result still arrives in
        // onActivityResult, so it is not opened twice.
        if (savedInstanceState != null) {
            return;
        }
        Intent client = new Intent(Intent.ACTION_VIEW, Uri.parse(orderResult.getPayInfo()));
        if (PayUtils.canResolveIntent(this, client)) {
            startActivityForResult(client, REQUEST_CODE_CLIENT);
        } else {
            finishWith(Evvinia.EVVINIA_ERR_INSTALL, "未安装客户端");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CLIENT) {
            return;
        }
        // Only RESULT_OK from the client counts as paid; RESULT_CANCELED or any other code is
        // reported as a cancel.
        if (resultCode == RESULT_OK) {
            finishWith(Evvinia.EVVINIA_SUCCESS, "");
        } else {
            finishWith(Evvinia.EVVINIA_ERR_CANCEL, "用户取消");
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(Evvinia.EVVINIA_ERR_CANCEL, "用户取消");
    }

    private void finishWith(int retCode, String retErrmsg) {
        Intent result = new Intent();
        result.putExtra("retCode", retCode);
        result.putExtra("retErrmsg", retErrmsg);
        result.putExtra("orderId", orderResult.getOrderId());
        result.putExtra("trxStatus", orderResult.getTrxStatus());
        result.putExtra("trxErrmsg", orderResult.getErrMsg());
        // The activity result is always RESULT_OK; callers read the outcome from the retCode
        // extra.
        setResult(RESULT_OK, result);
        finish();
    }
}
