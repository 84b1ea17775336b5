/*
 * Scan listener that forwards each result to a required callback, catching and discarding any
 * Exception it throws.
 */
package uts.sdk.modules.androidBle

open class ScanBleListener(private val callback: (res: MyApiResult) -> Unit) : OnBleScanListener {
    override fun onScanCall(scan: MyApiResult) {
        try {
            callback(scan);
        }catch (e:Exception){

        }
    }

}
