/*
 * One discovered service: a numeric type, its UUID and the characteristics it holds, all three
 * non-null and required.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class BleServices (
    @JsonNotNull
    open var type: Number,
    @JsonNotNull
    open var uuid: String,
    @JsonNotNull
    open var characteristics: UTSArray<Characteristics>
) : UTSObject() {
}
