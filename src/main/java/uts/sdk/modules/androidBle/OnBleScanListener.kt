/*
 * A single callback that receives scan outcomes wrapped in a MyApiResult.
 */
package uts.sdk.modules.androidBle

interface OnBleScanListener {
  fun onScanCall(scan: MyApiResult)
}
