/*
 * Data holder for one scan hit, extending UTSObject. Every field except device is nullable and
 * defaults to null. Device has no default and carries @JsonNotNull, so it must always be supplied.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class BleScanResult (
    open var connectType: Number? = null,
    open var rssi: Number? = null,
    open var isLegacy: Boolean? = null,
    open var advertisingSid: Number? = null,
    open var dataStatus: Number? = null,
    open var isConnectable: Boolean? = null,
    open var periodicAdvertisingInterval: Number? = null,
    open var primaryPhy: Number? = null,
    open var secondaryPhy: Number? = null,
    open var timestampNanos: Number? = null,
    open var scanRecord: ScanRecord? = null,
    @JsonNotNull
    open var device: Device
) : UTSObject() {
}
