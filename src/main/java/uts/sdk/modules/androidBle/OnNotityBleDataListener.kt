/*
 * Notification listener that forwards both single and batched notification results to the same
 * callback, unchanged.
 */
package uts.sdk.modules.androidBle

open class OnNotityBleDataListener(private val callback: (res: MyApiResult) -> Unit) : OnBleNotityListener {
    override fun onNotityData(res: MyApiResult) {
        callback(res);
    }

    override fun onNotityDatas(res: MyApiResult) {
        callback(res);
    }

}
