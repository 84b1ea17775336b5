/*
 * Write listener that hands each onWriteData result to its callback without inspecting or changing
 * it.
 */
package uts.sdk.modules.androidBle

open class WriteStringDataToBleListener(private val callback: (res: MyApiResult) -> Unit) : OnBleWriteDataListener {
    override fun onWriteData(res: MyApiResult) {
        callback(res);
    }
}
