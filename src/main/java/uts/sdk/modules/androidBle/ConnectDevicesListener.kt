/*
 * Connection callback on the shared BleLib. It cancels the pending connect timeout and clears the
 * connecting flag, then forwards the unchanged result to the callback.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.clearTimeout
import kotlin.jvm.internal.Ref

open class ConnectDevicesListener(private val that: Ref.ObjectRef<BleLib>, private val callback: (res: MyApiResult) -> Unit) : OnBleConnectListener {
    override fun onConnect(res: MyApiResult) {
        // 清除连接定时器
        clearTimeout(that.element.connect_timeoutId);
        that.element.connecting = false;
        callback(res);
    }
}
