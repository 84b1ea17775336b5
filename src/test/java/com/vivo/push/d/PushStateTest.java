/*
 * Plays push-state requests through the Host against a push service that is up, absent or silent,
 * and checks the state each request returns. The parcel tests write values, read them back, and
 * check what a truncated parcel reads as.
 */
package com.vivo.push.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vivo.push.restructure.request.a.a.a;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** The push-state request through the client, the dispatcher and the phone's push service; its parcels. */
@RunWith(RobolectricTestRunner.class)
public class PushStateTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Clears earlier results so index 0 is this step's answer.
     */
    private Object play(String step) throws Exception {
        host.results.clear();
        host.play(JSON.parseObject(step));
        return host.results.getJSONObject(0).get("result");
    }

    @Test
    public void serviceAnswersTheSwitch() throws Exception {
        host.play(JSON.parseObject("{\"pushService\": \"up\"}"));
        // With the service up, switching on answers 0 and switching off answers 1.
        assertEquals(0, play("{\"pushSwitch\": true}"));
        assertEquals(1, play("{\"pushSwitch\": false}"));
    }

    @Test
    public void absentServiceAnsweredAtOnce() throws Exception {
        host.play(JSON.parseObject("{\"pushService\": \"absent\"}"));
        long start = System.currentTimeMillis();
        assertEquals(b.STATE_NO_SERVICE, play("{\"pushSwitch\": true}"));
        // An absent service must be answered within a second, not after waiting for a timeout.
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void silentServiceTimesOut() throws Exception {
        host.play(JSON.parseObject("{\"pushService\": \"silent\"}"));
        // A service that never replies ends with the request's TIMEOUT value.
        assertEquals(com.vivo.push.restructure.request.d.TIMEOUT, play("{\"pushSwitch\": true}"));
    }

    @Test
    public void parcelReadsBackInOrderAndCutShort() throws Exception {
        host.play(JSON.parseObject("{\"pushParcel\": [204, 3]}"));
        // keep 2 keeps only the first two values; the read-back still has four entries, and the
        // two missing ints read as 0.
        host.play(JSON.parseObject("{\"pushParcel\": [204, 3], \"keep\": 2}"));
        JSONObject whole = host.results.getJSONObject(0);
        assertEquals("[\"com.garrotia.ghj\",204,360,3]", whole.getJSONArray("readBack").toJSONString());
        assertEquals(whole.get("parcel"), whole.get("readBack"));
        assertEquals("[\"com.garrotia.ghj\",204,0,0]", host.results.getJSONObject(1).getJSONArray("readBack").toJSONString());
    }

    @Test(expected = JSONException.class)
    public void readingPastTheEndThrows() throws Exception {
        // The test expects the first read of "[7]" to give 7 and a second read past the end to
        // throw JSONException.
        a parcel = new a("[7]");
        assertEquals(7, parcel.a());
        parcel.b();
    }
}
