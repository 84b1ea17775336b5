/*
 * Calls PayTypeCallback and OrderCallback directly with Gson-built models and checks what reaches
 * the page activity: result intents that Caller.onActivityResult records, or an activity started,
 * read through the Robolectric shadow. Both callbacks share parent, whose activity is caller, so
 * results land in caller.results in call order and the tests read them by index. deliverResult is
 * checked for letting an exception from onActivityResult escape, and formatAmount for turning
 * cents into decimal text.
 */
package com.evvinia.unifypay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.unifypay.sdk.net.model.OrderResult;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The callbacks' branches and formatAmount, with no server behind them. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /**
     * Records every result intent; an intent whose action is "thrown" throws instead, for
     * throwingOnActivityResultIsNotSwallowed.
     */
    public static class Caller extends Activity {
        final List<Intent> results = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if ("thrown".equals(data.getAction())) {
                throw new IllegalStateException();
            }
            results.add(data);
        }
    }

    /** Inherits onActivityResult, which deliverResult must still find. */
    public static class Inheriting extends Caller {
    }

    /**
     * setup() runs create, start and resume, so the activity can start others and receive results.
     */
    private final Caller caller = Robolectric.buildActivity(Inheriting.class).setup().get();
    private final PayTypeCallback parent = new PayTypeCallback("0102", caller, new HashMap<String, String>());

    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void payTypeCallbackBranches() {
        // Three answers for type "0102": an empty list, a matching entry whose class cannot be
        // loaded, and one that requires an installed app whose targetUrl nothing on the test
        // device opens. The first two report the pay-type error and the third the not-installed
        // message built from the entry's name; none starts an activity.
        parent.onSuccess(json("{\"payTypes\": []}", PayTypeList.class));
        parent.onSuccess(json("{\"payTypes\": [{\"code\": \"0102\", \"className\": \"com.example.Missing\"}]}", PayTypeList.class));
        parent.onSuccess(json("{\"payTypes\": [{\"code\": \"0102\", \"installCheck\": \"1\", \"targetUrl\": \"icbc://\", \"name\": \"工行\"}]}", PayTypeList.class));
        assertEquals(Evvinia.EVVINIA_ERR_PAY_TYPE, caller.results.get(0).getIntExtra("retCode", 0));
        assertEquals(Evvinia.EVVINIA_ERR_PAY_TYPE, caller.results.get(1).getIntExtra("retCode", 0));
        assertEquals("未安装工行客户端", caller.results.get(2).getStringExtra("retErrmsg"));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void orderCallbackBranches() {
        PayTypeList.PayType type = json("{\"code\": \"0102\", \"iconUrl\": \"http://icon\"}", PayTypeList.PayType.class);
        // With payInfo the order opens an activity carrying the type's icon and the OrderResult.
        // Without payInfo, or with trxStatus 3008, the callback reports straight back, and 3008
        // still gives the success retCode with the server's message in trxErrmsg.
        new OrderCallback(parent, type).onSuccess(json("{\"trxStatus\": \"0000\", \"payInfo\": \"icbc://pay\", \"orderId\": \"O1\"}", OrderResult.class));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals("http://icon", started.getStringExtra("payTypeIcon"));
        assertEquals("O1", ((OrderResult) started.getSerializableExtra(OrderResult.class.getName())).getOrderId());
        new OrderCallback(parent, type).onSuccess(json("{\"trxStatus\": \"0000\", \"orderId\": \"O2\"}", OrderResult.class));
        new OrderCallback(parent, type).onSuccess(json("{\"trxStatus\": \"3008\", \"errMsg\": \"余额不足\", \"orderId\": \"O3\"}", OrderResult.class));
        assertEquals("O2", caller.results.get(0).getStringExtra("orderId"));
        assertEquals(Evvinia.EVVINIA_SUCCESS, caller.results.get(1).getIntExtra("retCode", 0));
        assertEquals("余额不足", caller.results.get(1).getStringExtra("trxErrmsg"));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test(expected = RuntimeException.class)
    public void throwingOnActivityResultIsNotSwallowed() {
        // IllegalStateException is a RuntimeException, so the test passes only if deliverResult
        // lets it escape.
        PayUtils.deliverResult(caller, new Intent("thrown"));
    }

    @Test
    public void formatAmountRoundsCents() {
        // Input is a whole number of cents: 12345 gives "123.45", 5 is padded to "0.05", and blank
        // text gives "0.00".
        assertEquals("123.45", PayUtils.formatAmount("12345"));
        assertEquals("0.00", PayUtils.formatAmount(" "));
        assertEquals("0.05", PayUtils.formatAmount("5"));
    }

    @Test(expected = NumberFormatException.class)
    public void formatAmountRefusesDecimals() {
        // Text with a decimal point throws rather than being read as an amount.
        PayUtils.formatAmount("12.5");
    }
}
