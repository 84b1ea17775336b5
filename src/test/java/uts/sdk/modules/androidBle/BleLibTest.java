/*
 * Drives BleLib through the Host against three registered peripherals: a named one that answers
 * connects, a named one that never does, and an unnamed one whose services appear late. play()
 * sends each step as a BleLib method call or a wait and flattens what comes back into "call:
 * message data" or "device: bytes writeType" lines, so the tests compare plain strings. The tests
 * cover name filtering and scan completion, refused, timed-out and successful connects, service
 * discovery and stale replies, and the bytes and write types each write method delivers, with the
 * notify characteristic echoing them.
 */
package uts.sdk.modules.androidBle;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

/** A page's BleLib calls against stand-in peripherals, as the start plays them. */
@RunWith(RobolectricTestRunner.class)
public class BleLibTest {
    private static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        // 01 answers connects, 02 never answers, and the unnamed 03 answers but reports its
        // services only after 300 ms.
        peripheral("Thermo-01", "01", true, 0);
        peripheral("Scale-02", "02", false, 0);
        peripheral(null, "03", true, 300);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * JSON.toJSONString writes a null name as bare null, so 03 has no name; every peripheral gets
     * the same service, with notify characteristic fff1 and the write one, and an MTU limit of
     * 185.
     */
    private void peripheral(String name, String mac, boolean answers, int servicesDelay) throws Exception {
        host.play(JSON.parseObject("{\"peripheral\": {\"name\": " + JSON.toJSONString(name) + ", \"mac\": \"AA:BB:CC:DD:EE:" + mac
                + "\", \"rssi\": -60, \"answers\": " + answers + ", \"maxMtu\": 185, \"servicesDelay\": " + servicesDelay
                + ", \"services\": [{\"uuid\": \"" + SERVICE + "\", \"characteristics\": [{\"uuid\": \"0000fff1-0000-1000-8000-00805f9b34fb\", \"properties\": [\"NOTIFY\"]},"
                + " {\"uuid\": \"" + WRITE + "\", \"properties\": [\"WRITE\"]}]}]}}"));
    }

    /** Plays a call (or a wait, as a number) and returns what it brought, each as "call: message data". */
    private List<String> play(Object... steps) throws Exception {
        host.results.clear();
        for (Object step : steps) {
            // An Integer step is a wait in ms; any other step is spliced into an object that names
            // the BleLib class.
            host.play(JSON.parseObject(step instanceof Integer ? "{\"wait\": " + step + "}"
                    : "{\"class\": \"uts.sdk.modules.androidBle.BleLib\", " + step + "}"));
        }
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < host.results.size(); i++) {
            JSONObject item = host.results.getJSONObject(i);
            JSONObject result = item.getJSONObject("result");
            Object data = result == null ? null : result.get("data");
            // A scan result's data is cut to the device name; other data is printed as JSON, so a
            // mac or characteristic id appears quoted.
            if (data instanceof JSONObject && ((JSONObject) data).containsKey("device")) {
                data = ((JSONObject) data).getJSONObject("device").getString("name");
            } else {
                data = JSON.toJSONString(data);
            }
            // Items with "received" are what a peripheral got, shown as hex bytes and the write
            // type.
            seen.add(item.containsKey("received") ? "device: " + item.get("received") + " " + item.get("writeType")
                    : item.get("call") + (result == null ? "" : ": " + result.get("message") + " " + data));
        }
        return seen;
    }

    @Test
    public void scanFiltersAndEndsAfterScantime() throws Exception {
        // Only Thermo-01 contains the filter, and the completion arrives in the next play, once
        // 500 ms have passed.
        assertEquals("[BleLib.onScanResult: 发现设备 Thermo-01]", play("\"method\": \"startScan\", \"args\": [{\"btNameFilter\": \"Thermo\", \"scantime\": 500}]").toString());
        assertEquals("[BleLib.scanComplate]", play(500).toString());
        // Scale-02 matches one of fliterNames; the 100 ms wait is in the same play, so the
        // completion follows in the same list.
        assertEquals("[BleLib.onScanResult: 发现设备 Scale-02, BleLib.scanComplate]",
                play("\"method\": \"startScanJSON\", \"args\": [{\"fliterNames\": [\"Scale\", \"Oven\"], \"scantime\": 100}]", 100).toString());
        // showEmptyName 1 with no filters lets all three through, the unnamed one included; with
        // no wait, no completion is listed.
        assertEquals(3, play("\"method\": \"startScanJSON\", \"args\": [{\"showEmptyName\": 1}]").size());
    }

    @Test
    public void connectAnswersSucceedsOrTimesOut() throws Exception {
        play("\"method\": \"startScan\", \"args\": [{}]");
        // 02 is asked first and never answers, so the connect to 01 made during its attempt is
        // refused at once; after the 3000 ms wait the 02 attempt times out, hence the order of the
        // list.
        assertEquals("[BleLib.connect: 正在连接中 \"AA:BB:CC:DD:EE:01\", BleLib.connect: 连接超时 \"AA:BB:CC:DD:EE:02\"]", play(
                "\"method\": \"connect\", \"args\": [\"AA:BB:CC:DD:EE:02\", 3000]", "\"method\": \"connect\", \"args\": [\"AA:BB:CC:DD:EE:01\", 3000]", 3000).toString());
        // The timeout cleared connecting, so the same connect to 01 now succeeds.
        assertEquals("[BleLib.connect: 连接成功 \"AA:BB:CC:DD:EE:01\"]", play("\"method\": \"connect\", \"args\": [\"AA:BB:CC:DD:EE:01\", 3000]", 3000).toString());
    }

    private BleLib connected(String mac) throws Exception {
        // The scan uses showEmptyName 1 so the unnamed 03 is found too.
        play("\"method\": \"startScan\", \"args\": [{\"showEmptyName\": 1}]", "\"method\": \"connect\", \"args\": [\"AA:BB:CC:DD:EE:" + mac + "\", 3000]");
        // utsObjects holds the instance the Host created for this class, the one the calls went
        // to.
        return (BleLib) host.utsObjects.get("uts.sdk.modules.androidBle.BleLib");
    }

    @Test
    public void servicesRetriedUntilTheDeviceHasThem() throws Exception {
        BleLib lib = connected("03");
        // 03's services appear after 300 ms; two 200 ms waits span that, yet only one answer comes
        // back.
        List<String> seen = play("\"method\": \"scanServices\"", 200, 200);
        assertEquals(1, seen.size());
        // The single entry joins the service, notify and write UUIDs with underscores, and index 0
        // is selected.
        assertEquals("[\"" + SERVICE + "_0000fff1-0000-1000-8000-00805f9b34fb_" + WRITE + "\"]", JSON.toJSONString(lib.getWNList()));
        assertEquals(0, lib.getSelectUUID().intValue());
        // A reply to an older request is ignored.
        kotlin.jvm.internal.Ref.ObjectRef<Number> old = new kotlin.jvm.internal.Ref.ObjectRef<>();
        old.element = 0;
        kotlin.jvm.internal.Ref.ObjectRef<BleLib> that = new kotlin.jvm.internal.Ref.ObjectRef<>();
        that.element = lib;
        List<MyApiResult> answers = new ArrayList<>();
        // The same Ref holding 0 serves as both request id and attempt count, while the lib's id
        // is 1 after one scanServices.
        new ScanServicesListener(old, that, old, r -> { answers.add(r); return kotlin.Unit.INSTANCE; }).onScanService(IndexKt.bleResult(0, "", new io.dcloud.uts.UTSArray<BleServices>()));
        assertEquals(0, answers.size());
    }

    @Test
    public void writesReachTheDeviceAndComeBackAsNotifications() throws Exception {
        connected("01");
        // Selects the scanned entry and subscribes to fff1, whose notifications then appear among
        // later results.
        play("\"method\": \"scanServices\"", "\"method\": \"notityReadBleData\"");
        String target = "\"serviceId\": \"" + SERVICE + "\", \"characteristicId\": \"" + WRITE + "\"";
        List<String> sent = play("\"method\": \"sendData\", \"args\": [\"A1 B2 C3\"]");
        // The device sees A1B2C3 with write type 2, and index 1, between the write and its
        // success, is the notification.
        assertEquals("[device: A1B2C3 2, BleLib.sendData: 写入成功 \"" + WRITE + "\"]", List.of(sent.get(0), sent.get(2)).toString());
        JSONObject notified = JSON.parseObject(sent.get(1).substring(sent.get(1).indexOf('{')));
        // The notification carries the written bytes as unsigned numbers: 0xA1, 0xB2 and 0xC3 are
        // 161, 178 and 195.
        assertEquals("[161,178,195] AA:BB:CC:DD:EE:01 0000fff1-0000-1000-8000-00805f9b34fb", notified.get("data") + " " + notified.get("mac") + " " + notified.get("characteristicsId"));
        List<String> seen = play(
                "\"method\": \"writeDataToBle\", \"args\": [{" + target + ", \"data\": [1, 255], \"writeType\": 1}]",
                "\"method\": \"writeDataToBleWithType\", \"args\": [{" + target + ", \"buffer\": {\"bytes\": [16, 32]}, \"writeType\": 1}]",
                "\"method\": \"writeStringDataToBle\", \"args\": [{" + target + ", \"hexStrData\": \"000102030405060708090A0B0C0D0E0F1011121314\", \"fenbao\": true}]",
                "\"method\": \"writeStringDataToBleWithType\", \"args\": [{" + target + ", \"hexStrData\": \"FF\", \"writeType\": 1}]",
                "\"method\": \"setMtu\", \"args\": [247]");
        // Notifications are dropped so that only the writes and their answers are compared.
        seen.removeIf(line -> line.contains("notity"));
        // [1, 255] arrives as 01FF with type 2 although 1 was asked, since writeDataToBle passes
        // none; the buffer write keeps type 1; 21 hex bytes with fenbao arrive as 20 and then 1;
        // setMtu 247 is answered with the peripheral's 185.
        assertEquals("[device: 01FF 2, BleLib.writeDataToBle: 写入成功 \"" + WRITE + "\", device: 1020 1, BleLib.writeDataToBleWithType: 写入成功 \"" + WRITE + "\","
                + " device: 000102030405060708090A0B0C0D0E0F10111213 1, device: 14 1, BleLib.writeStringDataToBle: 写入成功 \"" + WRITE + "\","
                + " device: FF 1, BleLib.writeStringDataToBleWithType: 写入成功 \"" + WRITE + "\", BleLib.setMtu: MTU 185]", seen.toString());
    }
}
