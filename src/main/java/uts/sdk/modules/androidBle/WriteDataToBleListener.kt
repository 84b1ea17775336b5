/*
 * Write listener that relays every onWriteData result, unmodified, to the supplied callback
 * function.
 */
package uts.sdk.modules.androidBle

open class WriteDataToBleListener(private val callback: (res: MyApiResult) -> Unit) : OnBleWriteDataListener {
    override fun onWriteData(res: MyApiResult) {
        callback(res);
    }
}
