/*
 * Handles service-discovery results for the shared BleLib. A result from a superseded request is
 * ignored. An empty service list schedules a delayed rediscovery. Otherwise, each service that has
 * both a notify and a write characteristic is recorded as a combined UUID key, and then the
 * callback runs. requestId and scanAttempt are shared Refs, so retries see the same values.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.setTimeout
import kotlin.jvm.internal.Ref

open class ScanServicesListener(
    private val requestId: Ref.ObjectRef<Number>,
    private val that: Ref.ObjectRef<BleLib>,
    private val scanAttempt: Ref.ObjectRef<Number>,
    private val callback: (res: MyApiResult) -> Unit
) : OnBleScanServicesListener {
    override fun onScanService(res: MyApiResult) {
        // Drop results whose captured request id no longer matches BleLib's current one, so a
        // superseded discovery cannot overwrite WNList or call the callback.
        if (!numberEquals(requestId.element, that.element.scanServicesRequestId)) {
            return;
        }
        // A null payload counts as an empty list and so takes the retry path.
        val services = if (res.data == null) {
            UTSArray<BleServices>()
        } else {
            res.data as UTSArray<BleServices>
        };
        // 未发现服务时延时重试，最多 3 次
        if (numberEquals(services.length, 0) && scanAttempt.element < 3) {
            scanAttempt.element++;
            // The handle is stored on BleLib and reset to -1 when the timer fires or a result is
            // handled, so -1 means no retry is pending; the id is rechecked after the 200 ms wait.
            that.element.scanServicesTimer = setTimeout(fun() {
                if (!numberEquals(requestId.element, that.element.scanServicesRequestId)) {
                    return;
                }
                that.element.scanServicesTimer = -1;
                // The id is checked again inside the io task because a new request may start
                // between scheduling and running it.
                UTSAndroid.getDispatcher("io").async(fun(_: Any?) {
                    if (!numberEquals(requestId.element, that.element.scanServicesRequestId)) {
                        return;
                    }
                    that.element.bleHelper!!.readServices();
                }, null)
            }, 200);
            return;
        }
        that.element.scanServicesTimer = -1;
        // WNList is rebuilt for every accepted result, so pairs from earlier discoveries do not
        // linger.
        that.element.WNList = UTSArray();
        for (i in services.indices) {
            var wIsOK = false;
            var nIsOK = false;
            var wUUID = "";
            var nUUID = "";
            // Within one service, the last notify-capable and the last write-capable
            // characteristic win; a single characteristic with both flags fills both.
            for (j in services[i].characteristics.indices) {
                if (services[i].characteristics[j].properties.NOTIFY) {
                    nUUID = services[i].characteristics[j].uuid;
                    nIsOK = true
                }
                if (services[i].characteristics[j].properties.WRITE) {
                    wUUID = services[i].characteristics[j].uuid;
                    wIsOK = true
                }
            }
            if (wIsOK && nIsOK) {
                // The key is serviceUuid_notifyUuid_writeUuid; for example, service S with notify
                // N and write W gives "S_N_W".
                that.element.WNList.push("${services[i].uuid}_${nUUID}_${wUUID}");
            }
        }
        if (that.element.WNList.length > 0) {
            // selectUUID points at the last pair, so three qualifying services give index 2; with
            // none, it keeps its previous value.
            that.element.selectUUID = UTSNumber.from(that.element.WNList.length) - 1;
        }
        // The callback gets the original result only after WNList and selectUUID are updated.
        callback(res);
    }
}
