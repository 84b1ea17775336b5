/*
 * A single-method interface whose implementers receive the result object as MyApiResult.
 */
package uts.sdk.modules.androidBle

interface OnMtuSetListener {
  //mtu 设置结果回调
  fun onMtu(res: MyApiResult)
}
