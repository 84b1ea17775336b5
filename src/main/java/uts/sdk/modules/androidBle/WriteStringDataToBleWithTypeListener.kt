/*
 * Write listener that passes every write result through to the callback exactly as it arrives.
 */
package uts.sdk.modules.androidBle

open class WriteStringDataToBleWithTypeListener(private val callback: (res: MyApiResult) -> Unit) : OnBleWriteDataListener {
    override fun onWriteData(res: MyApiResult) {
        callback(res);
    }
}
