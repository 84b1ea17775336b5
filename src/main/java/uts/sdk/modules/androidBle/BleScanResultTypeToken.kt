/*
 * Gson type token that captures BleScanResult, so generic deserialisation keeps the concrete
 * class.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.gson.reflect.TypeToken

class BleScanResultTypeToken : TypeToken<BleScanResult>() {
    
}
