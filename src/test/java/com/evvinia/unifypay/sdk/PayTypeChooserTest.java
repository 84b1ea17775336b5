/*
 * Runs openPay without a paytype through the Host, with one client app set to pay, and checks the
 * chooser screen, the result that follows it, and when the SDK logs. Results arrive in order: the
 * screen first, then the payment result.
 */
package com.evvinia.unifypay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.Host;

/** Evvinia.openPay without a paytype: the chooser screen, and the SDK's debug logging. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeChooserTest {
    private Host host;

    @Before
    public void start() throws Exception {
        // debugEnabled is static and debugLogsRequestsAndAnswers turns it on, so it is reset and
        // the log cleared before each test; otherwise the empty-log check could fail after that
        // test.
        PayUtils.debugEnabled = false;
        ShadowLog.clear();
        host = new Host();
        host.apps(JSON.parseObject("{\"cmbmobilebank\": \"paid\"}"));
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pickedTypeIsPaid() throws Exception {
        // trxamt "2599" is in cents and shows as 25.99; pick 1 chooses the second row, and the
        // order id joins EV, cusid and reqsn.
        host.play(JSON.parseObject("{\"openPay\": {\"cusid\": \"990440148166000\", \"trxamt\": \"2599\", \"reqsn\": \"C1\"}, \"pick\": 1}"));
        JSONObject screen = host.results.getJSONObject(0).getJSONObject("screen");
        assertEquals("支付金额：¥25.99", screen.getString("amount"));
        assertEquals("[\"云闪付 (银联)\",\"招商银行\"]", screen.getJSONArray("rows").toJSONString());
        JSONObject result = host.results.getJSONObject(1).getJSONObject("result");
        assertEquals(Evvinia.EVVINIA_SUCCESS, result.get("retCode"));
        assertEquals("EV990440148166000C1", result.get("orderId"));
        assertTrue(ShadowLog.getLogsForTag("EvviniaPay").isEmpty());
        // The chooser that paid has finished: the page's next payment shows its own loading dialog.
        host.play(JSON.parseObject("{\"plugin\": \"Evvinia-CloudPay\", \"method\": \"pay\", \"args\": [{\"cusid\": \"990440148166000\", \"trxamt\": 1}]}"));
        // The next payment's loading dialog belongs to the page, which holds only if the chooser
        // finished after paying.
        assertSame(host.page, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void backCancels() throws Exception {
        host.play(JSON.parseObject("{\"openPay\": {\"cusid\": \"990440148166000\", \"trxamt\": \"100\"}}"));
        // Without a pick the chooser is left by back, so the result after the screen is a cancel.
        assertEquals(Evvinia.EVVINIA_ERR_CANCEL, host.results.getJSONObject(1).getJSONObject("result").get("retCode"));
    }

    @Test
    public void debugLogsRequestsAndAnswers() throws Exception {
        // Turns on debug logging; the check expects both the request's cusid and a pay type name
        // from the server's answer in the log.
        Evvinia.debug();
        host.play(JSON.parseObject("{\"openPay\": {\"cusid\": \"990440148166001\", \"trxamt\": \"100\"}}"));
        String logs = ShadowLog.getLogsForTag("EvviniaPay").toString();
        assertTrue(logs, logs.contains("cusid=990440148166001") && logs.contains("招商银行"));
    }
}
