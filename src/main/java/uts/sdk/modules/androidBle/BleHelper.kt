/*
 * Scans for BLE devices, connects over GATT, discovers services, enables notifications, writes
 * data and negotiates MTU, reporting each outcome as a bleResult. Scan hits are cached by address
 * so connect can reuse the scanned device. One connection is held in gatt, and a single callback
 * object routes every GATT event to the listener field set by the latest matching call. Writes go
 * out one packet at a time: each successful onCharacteristicWrite sends the next, so a write begun
 * mid-write replaces the queue.
 */
package uts.sdk.modules.androidBle

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import com.google.gson.Gson
import io.dcloud.uts.UTSArray
import java.util.UUID

/**
 * Wraps Android's BluetoothManager, BluetoothLeScanner and BluetoothGatt, and reports through the
 * listeners BleLib hands it.
 */
@Suppress("DEPRECATION", "MissingPermission")
class BleHelper(private val context: Context) {
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
    private val devices = HashMap<String, BluetoothDevice>()
    private var scanCallback: ScanCallback? = null
    private var gatt: BluetoothGatt? = null
    /**
     * 23 is the default BLE ATT MTU; each write packet carries mtu - 3 bytes, since the ATT write
     * header takes 3.
     */
    private var mtu = 23
    /**
     * Holds the current write's remaining packets; writing is non-null only while a write is in
     * progress.
     */
    private var packets = ArrayDeque<ByteArray>()
    private var writing: BluetoothGattCharacteristic? = null
    var connectListener: OnBleConnectListener? = null
    var servicesListener: OnBleScanServicesListener? = null
    var notityListener: OnBleNotityListener? = null
    var writeListener: OnBleWriteDataListener? = null
    var mtuListener: OnMtuSetListener? = null

    /** Reports the hits whose name passes the filter, until stopScan. */
    fun startScan(filter: (String?) -> Boolean, listener: OnBleScanListener) {
        // Stops any earlier scan first, so only one scan callback is live.
        stopScan()
        // With no adapter, or a null scanner as when Bluetooth is off, the listener gets type 1
        // and no scan starts.
        val scanner = adapter?.bluetoothLeScanner ?: return listener.onScanCall(bleResult(1, "蓝牙不可用", ""))
        scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // Prefers the advertised name over the device's cached name; both can be null, and
                // the filter decides.
                val name = result.scanRecord?.deviceName ?: result.device.name
                if (filter(name)) {
                    devices[result.device.address] = result.device
                    listener.onScanCall(bleResult(0, "发现设备", scanResult(result, name)))
                }
            }

            override fun onScanFailed(errorCode: Int) = listener.onScanCall(bleResult(1, "扫描失败:$errorCode", ""))
        }
        scanner.startScan(scanCallback)
    }

    fun stopScan() {
        scanCallback?.let { adapter?.bluetoothLeScanner?.stopScan(it) }
        scanCallback = null
    }

    /**
     * Builds a nested map, serializes it with Gson and parses it back as BleScanResult, so these
     * keys must match that type's field names.
     */
    private fun scanResult(result: ScanResult, name: String?): BleScanResult {
        val record = result.scanRecord
        val json = mapOf(
            "rssi" to result.rssi, "isLegacy" to result.isLegacy, "isConnectable" to result.isConnectable,
            "timestampNanos" to result.timestampNanos,
            "device" to mapOf("name" to name, "address" to result.device.address, "type" to result.device.type, "bondState" to result.device.bondState),
            "scanRecord" to record?.let {
                mapOf("deviceName" to it.deviceName, "txPowerLevel" to it.txPowerLevel, "bytes" to hex(it.bytes),
                    "advertiseFlags" to it.advertiseFlags, "serviceUuids" to it.serviceUuids?.joinToString(","))
            })
        return BleScanResultTypeToken().fromJson(Gson().toJson(json))
    }

    fun connect(mac: String, listener: OnBleConnectListener) {
        connectListener = listener
        // Uses the device cached from a scan, else looks the address up on the adapter; the
        // outcome arrives in onConnectionStateChange.
        val device = devices[mac] ?: adapter?.getRemoteDevice(mac)
        gatt = device?.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
    }

    /** Drops the connection, or the attempt, without reporting it. */
    fun disconnect() {
        // The listener is cleared before disconnecting, so the state change that follows is not
        // reported.
        connectListener = null
        gatt?.disconnect()
        gatt?.close()
        gatt = null
    }

    /** Discovers the services; a device that has none answers an empty list. */
    fun readServices() {
        val current = gatt
        // If discovery cannot start, an empty list is reported at once; otherwise
        // onServicesDiscovered reports.
        if (current == null || !current.discoverServices()) {
            reportServices(emptyList())
        }
    }

    private fun reportServices(services: List<android.bluetooth.BluetoothGattService>) {
        val json = services.map { service ->
            mapOf("type" to service.type, "uuid" to service.uuid.toString(), "characteristics" to service.characteristics.map {
                // Properties are a bitmask; for example 0x1A (READ 0x02, WRITE 0x08, NOTIFY 0x10)
                // gives READ, WRITE and NOTIFY true and INDICATE false.
                val p = it.properties
                mapOf("uuid" to it.uuid.toString(), "propertiesType" to p, "properties" to mapOf(
                    "READ" to (p and BluetoothGattCharacteristic.PROPERTY_READ != 0),
                    "WRITE" to (p and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0),
                    "NOTIFY" to (p and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0),
                    "INDICATE" to (p and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0)))
            })
        }
        servicesListener?.onScanService(bleResult(0, "发现服务", BleServicesListTypeToken().fromJson(Gson().toJson(json))))
    }

    private fun characteristic(serviceId: String, characteristicId: String): BluetoothGattCharacteristic? =
        gatt?.getService(UUID.fromString(serviceId))?.getCharacteristic(UUID.fromString(characteristicId))

    fun notity(target: WNuuid, listener: OnBleNotityListener) {
        notityListener = listener
        val ch = characteristic(target.serviceId, target.nuuid)
        if (ch == null || !gatt!!.setCharacteristicNotification(ch, true)) {
            return listener.onNotityData(bleResult(1, "开启通知失败", target.nuuid))
        }
        // Writing the CCCD tells the device to send notifications; setCharacteristicNotification
        // alone only enables them locally.
        ch.getDescriptor(CCCD)?.let {
            it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt!!.writeDescriptor(it)
        }
    }

    /** Writes the bytes, split into MTU-sized packets when split is set, and reports once all are written. */
    fun write(serviceId: String, characteristicId: String, bytes: ByteArray, writeType: Number?, split: Boolean, listener: OnBleWriteDataListener) {
        writeListener = listener
        val ch = characteristic(serviceId, characteristicId) ?: return listener.onWriteData(bleResult(1, "未找到特征值", characteristicId))
        writeType?.let { ch.writeType = it.toInt() }
        // With split, mtu 23 gives 20-byte packets, so 45 bytes go as 20, 20 and 5; empty bytes
        // give no packets and report success without writing.
        packets = ArrayDeque(if (split) bytes.toList().chunked(mtu - 3).map { it.toByteArray() } else listOf(bytes))
        writing = ch
        writeNext()
    }

    private fun writeNext() {
        val ch = writing ?: return
        val packet = packets.removeFirstOrNull() ?: return writeDone(0, "写入成功")
        ch.value = packet
        // If the write cannot start, the write fails at once and the packets left are not sent.
        if (gatt?.writeCharacteristic(ch) != true) writeDone(1, "写入失败")
    }

    private fun writeDone(type: Int, message: String) {
        // Clearing writing makes each write report once; a late callback then finds null and
        // returns.
        val ch = writing ?: return
        writing = null
        writeListener?.onWriteData(bleResult(type, message, ch.uuid.toString()))
    }

    fun setMtu(size: Int, listener: OnMtuSetListener) {
        mtuListener = listener
        if (gatt?.requestMtu(size) != true) listener.onMtu(bleResult(1, "设置MTU失败", size))
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            // Every state but connected, connecting included, is reported as type 1; status is not
            // checked.
            val connected = newState == BluetoothProfile.STATE_CONNECTED
            connectListener?.onConnect(bleResult(if (connected) 0 else 1, if (connected) "连接成功" else "连接断开", g.device.address))
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = reportServices(g.services)

        override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) =
            if (status == BluetoothGatt.GATT_SUCCESS) writeNext() else writeDone(1, "写入失败")

        override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic) = onCharacteristicChanged(g, ch, ch.value)

        override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray) {
            val data = UTSArray<Number>()
            // Kotlin bytes are signed, so masking with 0xff turns -1 into 255.
            value.forEach { data.push(it.toInt() and 0xff) }
            notityListener?.onNotityData(bleResult(0, "通知数据", NotityData(data, g.device.address, ch.service.uuid.toString(), ch.uuid.toString())))
        }

        override fun onMtuChanged(g: BluetoothGatt, size: Int, status: Int) {
            // Only a successful change updates mtu; for example 247 makes later split writes 244
            // bytes per packet.
            if (status == BluetoothGatt.GATT_SUCCESS) mtu = size
            mtuListener?.onMtu(bleResult(if (status == BluetoothGatt.GATT_SUCCESS) 0 else 1, "MTU", size))
        }
    }

    companion object {
        private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Two uppercase hex digits per byte, for example 0x0A, 0xFF gives "0AFF"; null gives "".
         */
        fun hex(bytes: ByteArray?): String = bytes?.joinToString("") { "%02X".format(it) } ?: ""
    }
}
