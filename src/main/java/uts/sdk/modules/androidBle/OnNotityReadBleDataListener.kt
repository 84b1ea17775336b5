/*
 * Notification listener that passes only single notifications to the callback; results arriving
 * through onNotityDatas are ignored.
 */
package uts.sdk.modules.androidBle

open class OnNotityReadBleDataListener(private val callback: (res: MyApiResult) -> Unit) : OnBleNotityListener {
    override fun onNotityData(res: MyApiResult) {
        callback(res);
    }

    override fun onNotityDatas(res: MyApiResult) {

    }

}
