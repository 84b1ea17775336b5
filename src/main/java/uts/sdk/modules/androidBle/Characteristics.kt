/*
 * One characteristic: its UUID, a properties flag object and a numeric properties type, all
 * non-null. ScanServicesListener reads the NOTIFY and WRITE flags.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Characteristics (
    @JsonNotNull
    open var properties: CharacteristicsProperties,
    @JsonNotNull
    open var uuid: String,
    @JsonNotNull
    open var propertiesType: Number
) : UTSObject() {
}
