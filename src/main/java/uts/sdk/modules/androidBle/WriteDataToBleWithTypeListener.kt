/*
 * Write listener that behaves like the other write listeners here, forwarding each write result to
 * its callback.
 */
package uts.sdk.modules.androidBle

open class WriteDataToBleWithTypeListener(private val callback: (res: MyApiResult) -> Unit) : OnBleWriteDataListener {
    override fun onWriteData(res: MyApiResult) {
        callback(res);

    }
}
