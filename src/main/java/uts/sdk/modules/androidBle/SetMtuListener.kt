/*
 * MTU listener that passes the result of an MTU request directly to the callback.
 */
package uts.sdk.modules.androidBle

open class SetMtuListener(private val callback: (res: MyApiResult) -> Unit) : OnMtuSetListener {
    override fun onMtu(res: MyApiResult) {
        callback(res);
    }

}
