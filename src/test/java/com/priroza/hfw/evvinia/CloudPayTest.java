/*
 * Sends pay calls as a page would, through the Host and the module that the plugin list registers,
 * with the Host's client app and server settings deciding the outcome. Each test reads retCode,
 * orderId and, for placed orders, trxStatus from the single answer. The last test calls the module
 * directly to check that activity results answer only a pending payment, and only once.
 */
package com.priroza.hfw.evvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** The page's pay(options, callback) through the plugin list, the SDK, the server and the client app. */
@RunWith(RobolectricTestRunner.class)
public class CloudPayTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.apps(JSON.parseObject("{\"upwallet\": \"paid\"}"));
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Options are spliced into the args JSON; exactly one result must come back, so a missing or
     * repeated answer fails here.
     */
    private JSONObject pay(String options) throws Exception {
        host.play(JSON.parseObject("{\"plugin\": \"Evvinia-CloudPay\", \"method\": \"pay\", \"args\": [" + options + "]}"));
        assertEquals(1, host.results.size());
        return (JSONObject) host.results.getJSONObject(0).get("result");
    }

    @Test
    public void paidInTheClientApp() throws Exception {
        // trxamt may be a number, and paytype 0308 skips the chooser.
        JSONObject result = pay("{\"cusid\": \"990440148166000\", \"trxamt\": 1250, \"reqsn\": \"R1\", \"paytype\": \"0308\"}");
        assertEquals(true, result.get("success"));
        assertEquals(10000, result.get("retCode"));
        assertEquals("EV990440148166000R1", result.get("orderId"));
        assertEquals("0000", result.get("trxStatus"));
    }

    @Test
    public void cancelledInTheClientApp() throws Exception {
        host.apps(JSON.parseObject("{\"upwallet\": \"cancelled\"}"));
        // reqsn still goes into orderId when the client app cancels.
        JSONObject result = pay("{\"cusid\": \"990440148166000\", \"trxamt\": 1, \"reqsn\": \"R2\"}");
        assertEquals(false, result.get("success"));
        assertEquals(10003, result.get("retCode"));
        assertEquals("EV990440148166000R2", result.get("orderId"));
    }

    @Test
    public void orderRefusedComesBackWithItsStatus() throws Exception {
        // A decimal amount is still answered with retCode 10000; the refusal shows in trxStatus
        // 3045 and an error naming trxamt.
        JSONObject result = pay("{\"cusid\": \"990440148166000\", \"trxamt\": \"12.5\", \"reqsn\": \"R3\"}");
        assertEquals(10000, result.get("retCode"));
        assertEquals("3045", result.get("trxStatus"));
        assertTrue(result.getString("trxErrmsg").contains("trxamt"));
    }

    @Test
    public void errorsBeforeAnyOrder() throws Exception {
        // Each call breaks one thing: an unknown cusid gives 10007, no client apps gives 10002,
        // and a server that is down gives 10006. Results are cleared between calls so pay's
        // one-result check holds.
        assertEquals(10007, pay("{\"cusid\": \"990440148166001\", \"trxamt\": 1, \"reqsn\": \"R4\"}").get("retCode"));
        host.results.clear();
        host.apps(new JSONObject());
        assertEquals(10002, pay("{\"cusid\": \"990440148166000\", \"trxamt\": 1, \"reqsn\": \"R5\"}").get("retCode"));
        host.results.clear();
        host.server(false);
        assertEquals(10006, pay("{\"cusid\": \"990440148166000\", \"trxamt\": 1, \"reqsn\": \"R6\"}").get("retCode"));
    }

    @Test
    public void refusedWithoutOptionsOrActivity() throws Exception {
        assertEquals("支付参数不能为空", pay("{}").get("retErrmsg"));
        host.results.clear();
        // noActivity calls pay without a usable Activity; the answer names that and not the
        // missing cusid.
        host.play(JSON.parseObject("{\"plugin\": \"Evvinia-CloudPay\", \"method\": \"pay\", \"noActivity\": true, \"args\": [{\"trxamt\": 1}]}"));
        assertEquals("当前页面不是可用的Activity", ((JSONObject) host.results.getJSONObject(0).get("result")).get("retErrmsg"));
    }

    @Test
    public void onActivityResultAnswersOncePendingPaymentsOnly() throws Exception {
        EvviniaCloudPayModule module = (EvviniaCloudPayModule) host.page.getInstance().getModule("Evvinia-CloudPay");
        JSONArray answers = new JSONArray();
        // Four results arrive: one before pay, one with request code 2002, one with no intent, and
        // one with retCode 10000. The callback gets exactly one answer, 10001 with an empty
        // orderId, so the 10000 result is never passed on.
        module.onActivityResult(2001, Activity.RESULT_OK, new Intent());
        host.server(false);
        module.pay(JSON.parseObject("{\"trxamt\": 1}"), answers::add);
        module.onActivityResult(2002, Activity.RESULT_OK, new Intent().putExtra("retCode", 10000));
        module.onActivityResult(2001, Activity.RESULT_OK, null);
        module.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("retCode", 10000));
        assertEquals(1, answers.size());
        assertEquals(10001, answers.getJSONObject(0).get("retCode"));
        assertEquals("", answers.getJSONObject(0).get("orderId"));
    }
}
