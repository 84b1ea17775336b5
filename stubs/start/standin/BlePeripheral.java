// Stand-in for a Bluetooth LE peripheral (a device), on Robolectric's Bluetooth shadows: it advertises
// its name, mac, rssi and record, accepts a connection when it answers, exposes the services and
// characteristics it is given, sends back each write as a notification once notifications are on, and
// grants an MTU up to its maximum. Each write it receives is reported to the host.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import uts.sdk.modules.androidBle.BleHelper;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Property names map to Android's property bits (READ 2, WRITE_NO_RESPONSE 4, WRITE 8, NOTIFY 16).
 * Any other name, a misspelt one included, is taken as INDICATE (32), and each characteristic is
 * made with no permissions (0).
 */
public final class BlePeripheral {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BlePeripheral(JSONObject config, Consumer<JSONObject> report) {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        String mac = config.getString("mac");
        String name = config.getString("name");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        if (config.getBooleanValue("answers")) {
            shadowOf(device).setGattConnectionInterceptor(gatt -> accept(gatt, config, report));
        }
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.writeBytes(new byte[] {2, 1, 6});
        if (name != null) {
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            record.write(bytes.length + 1);
            record.write(9);
            record.writeBytes(bytes);
        }
        String extra = config.getString("record");
        for (int i = 0; extra != null && i < extra.length(); i += 2) {
            record.write(Integer.parseInt(extra.substring(i, i + 2), 16));
        }
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(record.toByteArray()), config.getIntValue("rssi"), SystemClock.elapsedRealtimeNanos()));
    }

    private static void accept(BluetoothGatt gatt, JSONObject config, Consumer<JSONObject> report) {
        ShadowBluetoothGatt peer = shadowOf(gatt);
        BluetoothGattCallback app = peer.getGattCallback();
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            for (Object item : config.getJSONArray("services")) {
                JSONObject spec = (JSONObject) item;
                BluetoothGattService service = new BluetoothGattService(UUID.fromString(spec.getString("uuid")), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                for (Object c : spec.getJSONArray("characteristics")) {
                    JSONObject cs = (JSONObject) c;
                    int properties = 0;
                    for (Object p : cs.getJSONArray("properties")) {
                        properties |= p.equals("READ") ? 2 : p.equals("WRITE_NO_RESPONSE") ? 4 : p.equals("WRITE") ? 8 : p.equals("NOTIFY") ? 16 : 32;
                    }
                    BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(cs.getString("uuid")), properties, 0);
                    if ((properties & 48) != 0) {
                        ch.addDescriptor(new BluetoothGattDescriptor(CCCD, 0));
                        peer.allowCharacteristicNotification(ch);
                    }
                    service.addCharacteristic(ch);
                }
                peer.addDiscoverableService(service);
            }
        }, config.getLongValue("servicesDelay"));
        peer.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                byte[] value = written.getValue();
                report.accept(new JSONObject().fluentPut("device", config.getString("mac"))
                        .fluentPut("received", BleHelper.Companion.hex(value)).fluentPut("writeType", written.getWriteType()));
                // A write is echoed as a notification on every characteristic of the written one's
                // service whose CCCD holds ENABLE_NOTIFICATION_VALUE, not only on the one written.
                // The echoes reach the app before its onCharacteristicWrite.
                for (BluetoothGattCharacteristic ch : written.getService().getCharacteristics()) {
                    BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
                    if (cccd != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        app.onCharacteristicChanged(g, ch, value);
                    }
                }
                app.onCharacteristicWrite(g, written, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                // If the config has no maxMtu, getIntValue gives 0, so the app is told the MTU is
                // 0. That is below the 23 that Bluetooth LE sets as the least ATT MTU.
                app.onMtuChanged(g, Math.min(mtu, config.getIntValue("maxMtu")), status);
            }
        });
        main.post(() -> peer.notifyConnection(config.getString("mac")));
    }
}
