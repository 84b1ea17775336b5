/*
 * Gives a page Bluetooth LE scanning, connecting, service discovery, notifications and writes by
 * forwarding to one BleHelper that helper() creates on first use. Scan and connect deadlines are
 * setTimeout timers held in scanTimer and connect_timeoutId, and connecting blocks a second
 * attempt until its timeout or disconnect clears it. notityBleData, its variants and sendData
 * target the WNList entry picked by selectUUID, which BleLibTest shows a service scan filling, so
 * they need scanServices first. The write methods name their characteristic directly and all go
 * through write, which turns buffer, numbers or hex text into bytes.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.clearTimeout
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import kotlin.jvm.internal.Ref

/**
 * The Bluetooth LE module a page creates. Every result reaches the page as a MyApiResult: type 0 on
 * success, 1 on failure.
 */
open class BleLib {
    var bleHelper: BleHelper? = null
    /**
     * Raised by one on each scanServices call and copied into that call's listener, so a reply
     * carrying an older number can be told apart; BleLibTest shows a listener holding 0 ignoring
     * its reply once this is 1.
     */
    var scanServicesRequestId: Number = 0
    var scanServicesTimer: Number = -1
    var WNList: UTSArray<String> = UTSArray()
    /**
     * Index into WNList; -1 means nothing selected, and selected() treats an index at or past the
     * list's end the same way.
     */
    var selectUUID: Number = -1
    var connect_timeoutId: Number = -1
    var connecting: Boolean = false
    private var scanTimer: Number = -1
    /**
     * Boxes this instance so the connect and services listeners can reach this BleLib's fields.
     */
    private val that = Ref.ObjectRef<BleLib>().also { it.element = this }

    /**
     * If UTSAndroid has no application context yet, !! throws NullPointerException on the first
     * call that needs a helper.
     */
    private fun helper(): BleHelper = bleHelper ?: BleHelper(UTSAndroid.getAppContext()!!).also { bleHelper = it }

    fun startScan(para: ScanPara) =
        scan(para.btNameFilter, para.fliterNames, para.showEmptyName, para.scantime, OnScanBleListener(para)) { para.scanComplate?.invoke() }

    fun startScanJSON(para: ScanParaJSONObject) =
        scan(para.btNameFilter, para.fliterNames, para.showEmptyName, para.scantime, ScanBleListener { para.onScanResult?.invoke(it) }) { para.scanComplate?.invoke() }

    /**
     * A name must contain btNameFilter and one of fliterNames where they are given; a device without a
     * name shows only with showEmptyName 1 and no name filter. The scan stops after scantime ms.
     */
    private fun scan(nameFilter: String?, names: UTSArray<String>?, showEmptyName: Number?, scantime: Number?, listener: OnBleScanListener, complete: () -> Unit) {
        // Cancels an earlier scan's deadline, so a restarted scan isn't stopped early by the old
        // timer and the earlier complete callback doesn't fire.
        clearTimeout(scanTimer)
        // With btNameFilter "Thermo", "Thermo-01" passes and an unnamed device is dropped even
        // with showEmptyName 1, since a name filter is set; with fliterNames ["Scale", "Oven"]
        // only "Scale-02" passes. String.contains makes matching case-sensitive.
        helper().startScan({ name ->
            if (name.isNullOrEmpty()) numberEquals(showEmptyName, 1) && nameFilter.isNullOrEmpty() && names.isNullOrEmpty()
            else (nameFilter.isNullOrEmpty() || name.contains(nameFilter)) && (names.isNullOrEmpty() || names.any { name.contains(it) })
        }, listener)
        // Without scantime the scan runs 10000 ms; the helper stops scanning before complete runs.
        // A scan ended by stopScan clears this timer, so complete never runs.
        scanTimer = setTimeout(fun() {
            helper().stopScan()
            complete()
        }, scantime ?: 10000)
    }

    fun stopScan() {
        clearTimeout(scanTimer)
        bleHelper?.stopScan()
    }

    /** A second connect while one is under way is refused; no answer within timeout ms drops the attempt. */
    fun connect(mac: String, timeout: Number?, callback: (res: MyApiResult) -> Unit) {
        // The earlier attempt's timer keeps running: BleLibTest sees the second connect refused at
        // once and the first one's timeout 3000 ms later.
        if (connecting) {
            return callback(bleResult(1, "正在连接中", mac))
        }
        connecting = true
        connect_timeoutId = setTimeout(fun() {
            connecting = false
            bleHelper?.disconnect()
            callback(bleResult(1, "连接超时", mac))
        }, timeout ?: 10000)
        helper().connect(mac, ConnectDevicesListener(that, callback))
    }

    fun disconnect() {
        // Cancels a pending connect timeout so no timeout is reported later for an attempt the
        // page already dropped.
        clearTimeout(connect_timeoutId)
        connecting = false
        bleHelper?.disconnect()
    }

    fun scanServices(callback: (res: MyApiResult) -> Unit) {
        clearTimeout(scanServicesTimer)
        scanServicesRequestId = scanServicesRequestId + 1
        val requestId = Ref.ObjectRef<Number>().also { it.element = scanServicesRequestId }
        val attempt = Ref.ObjectRef<Number>().also { it.element = 0 }
        helper().servicesListener = ScanServicesListener(requestId, that, attempt, callback)
        helper().readServices()
    }

    /** The selected "service_notify_write" entry of WNList. */
    private fun selected(): WNuuid? {
        if (selectUUID < 0 || WNList.length <= selectUUID) return null
        // Entry "S_N_W" splits into [S, N, W] and becomes WNuuid(S, W, N); UUIDs use hyphens, so
        // the underscore split yields the three parts.
        val parts = WNList[selectUUID.toInt()].split("_")
        return WNuuid(parts[0], parts[2], parts[1])
    }

    private fun notity(listener: OnBleNotityListener) {
        val target = selected() ?: return listener.onNotityData(bleResult(1, "未选择服务", ""))
        helper().notity(target, listener)
    }

    fun notityBleData(callback: (res: MyApiResult) -> Unit) = notity(OnNotityBleDataListener(callback))

    fun notityReadBleData(callback: (res: MyApiResult) -> Unit) = notity(OnNotityReadBleDataListener(callback))

    fun notityReadBleDataMore(callback: (res: MyApiResult) -> Unit) = notity(OnNotityReadBleDataMoreListener(callback))

    /** Writes a hex string to the selected entry's write characteristic. */
    fun sendData(hexStr: String, callback: (res: MyApiResult) -> Unit) {
        val target = selected() ?: return callback(bleResult(1, "未选择服务", ""))
        write(target.serviceId, target.wuuid, null, null, hexStr, null, false, SendDataWriteListener(callback))
    }

    /**
     * Passes null for writeType whatever data.writeType holds; BleLibTest sees type 2 on the
     * device after asking for 1.
     */
    fun writeDataToBle(data: WriteData, callback: (res: MyApiResult) -> Unit) =
        write(data.serviceId, data.characteristicId, data.buffer, data.data, data.hexStrData, null, data.fenbao, WriteDataToBleListener(callback))

    fun writeDataToBleWithType(data: WriteData, callback: (res: MyApiResult) -> Unit) =
        write(data.serviceId, data.characteristicId, data.buffer, data.data, data.hexStrData, data.writeType, data.fenbao, WriteDataToBleWithTypeListener(callback))

    fun writeStringDataToBle(data: WriteDataJSONObject, callback: (res: MyApiResult) -> Unit) =
        write(data.serviceId, data.characteristicId, data.getBuffer(), data.getData(), data.getHexStrData(), null, data.getFenbao(), WriteStringDataToBleListener(callback))

    fun writeStringDataToBleWithType(data: WriteDataJSONObject, callback: (res: MyApiResult) -> Unit) =
        write(data.serviceId, data.characteristicId, data.getBuffer(), data.getData(), data.getHexStrData(), data.getWriteType(), data.getFenbao(), WriteStringDataToBleWithTypeListener(callback))

    /** The payload comes from buffer, else data, else hexStrData. */
    private fun write(serviceId: String, characteristicId: String, buffer: ArrayBuffer?, data: UTSArray<Number>?, hexStrData: String?,
                      writeType: Number?, fenbao: Boolean, listener: OnBleWriteDataListener) {
        // Each source is used only when the one before gives null. Numbers go through toByte, so
        // 255 becomes 0xFF. Hex "A1 B2 C3" loses its spaces and chunks into A1, B2, C3, giving
        // 161, 178, 195; an odd length leaves a one-digit last chunk ("ABC" gives 0xAB, 0x0C), and
        // a non-hex pair throws NumberFormatException. With no source the listener gets a failure
        // carrying the characteristic id.
        val bytes = buffer?.bytes ?: data?.map { it.toByte() }?.toByteArray()
            ?: hexStrData?.replace(" ", "")?.chunked(2)?.map { it.toInt(16).toByte() }?.toByteArray()
            ?: return listener.onWriteData(bleResult(1, "没有要写入的数据", characteristicId))
        helper().write(serviceId, characteristicId, bytes, writeType, fenbao, listener)
    }

    fun setMtu(mtu: Number, callback: (res: MyApiResult) -> Unit) = helper().setMtu(mtu.toInt(), SetMtuListener(callback))
}
