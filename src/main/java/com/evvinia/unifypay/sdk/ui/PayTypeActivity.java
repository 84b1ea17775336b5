/*
 * Reads the merchant's params from the "payment" extra, shows the formatted trxamt, and asks
 * PayApi for pay types; when they arrive the first is preselected and bound to the list. Clicking
 * a row moves the selection, and the pay button adds that type's code as "paytype" and hands the
 * params to Evvinia.openPay. A load failure finishes through PayUtils.finishWithError.
 */
package com.evvinia.unifypay.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.unifypay.sdk.Evvinia;
import com.evvinia.unifypay.sdk.PayTypeAdapter;
import com.evvinia.unifypay.sdk.PayUtils;
import com.evvinia.unifypay.sdk.R;
import com.evvinia.unifypay.sdk.net.PayApi;
import com.evvinia.unifypay.sdk.net.model.Callback;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the user choose a pay type for the params under "payment" and pays with it. Every outcome,
 * including back, comes to onActivityResult under REQUEST_CODE_PAY and is handed on as this
 * activity's own result.
 */
public class PayTypeActivity extends Activity {
    private HashMap<String, String> params;
    private List<PayTypeList.PayType> payTypes;
    private PayTypeAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tlsdk_activity_pay_type);
        params = (HashMap<String, String>) getIntent().getSerializableExtra("payment");
        String amount = params.get("trxamt");
        ((TextView) findViewById(R.id.tv_amount)).setText(getString(R.string.tlsdk_amount, PayUtils.formatAmount(amount == null ? "" : amount)));
        final ListView listView = findViewById(R.id.lv_pay_type);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Sets only the clicked row; for example, clicking position 2 of 3 leaves index 2
            // selected and indexes 0 and 1 cleared.
            for (int i = 0; i < payTypes.size(); i++) {
                payTypes.get(i).setSelected(i == position);
            }
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.btn_pay).setOnClickListener(v -> pay());
        // Failure finishes this activity; success sets payTypes and the adapter, which the click
        // handler and pay() rely on.
        PayApi.getPayTypes(this, params, new Callback<PayTypeList>() {
            @Override
            public void onFailure(int retCode, String retMsg) {
                PayUtils.finishWithError(PayTypeActivity.this, retCode, retMsg);
            }

            @Override
            public void onSuccess(PayTypeList response) {
                payTypes = response.getPayTypes();
                // An empty list is bound with nothing selected, so the pay button then does
                // nothing.
                if (payTypes != null && !payTypes.isEmpty()) {
                    payTypes.get(0).setSelected(true);
                }
                adapter = new PayTypeAdapter(payTypes, PayTypeActivity.this);
                listView.setAdapter(adapter);
            }
        });
    }

    private void pay() {
        // Ignores taps made before the pay types have loaded.
        if (payTypes == null) {
            return;
        }
        for (PayTypeList.PayType payType : payTypes) {
            if (payType.isSelected()) {
                // Writes into the same map that was sent for the pay types, so a second tap
                // overwrites paytype.
                params.put("paytype", payType.getCode());
                Evvinia.openPay(this, params);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        PayUtils.finishWithError(this, Evvinia.EVVINIA_ERR_CANCEL, "用户取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Evvinia.REQUEST_CODE_PAY) {
            // Passes the pay flow's result code and data on unchanged as this activity's own
            // result.
            setResult(resultCode, data);
            finish();
        }
    }
}
