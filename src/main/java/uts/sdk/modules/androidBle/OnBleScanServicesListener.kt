/*
 * A single callback whose implementers get discovery results as MyApiResult.
 */
package uts.sdk.modules.androidBle

interface OnBleScanServicesListener {
  // 服务发现结果回调
  fun onScanService(res: MyApiResult)
}
