/*
 * A single callback that receives the connection outcome as a MyApiResult.
 */
package uts.sdk.modules.androidBle

interface OnBleConnectListener {
  // 连接结果回调
  fun onConnect(res: MyApiResult)
}
