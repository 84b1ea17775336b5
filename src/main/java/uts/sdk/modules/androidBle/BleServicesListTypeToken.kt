/*
 * Type token for a UTSArray of BleServices, letting Gson rebuild the list with its element type
 * despite erasure.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class BleServicesListTypeToken : TypeToken<UTSArray<BleServices>>() {
    
}
