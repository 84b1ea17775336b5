/*
 * Write-result listener that forwards each write outcome straight to its callback unchanged.
 */
package uts.sdk.modules.androidBle

open class SendDataWriteListener(private val callback: (res: MyApiResult) -> Unit) : OnBleWriteDataListener {
    override fun onWriteData(res: MyApiResult) {
        callback(res);
    }
}
