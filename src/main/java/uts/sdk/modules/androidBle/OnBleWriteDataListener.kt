/*
 * A single callback that receives write outcomes wrapped in a MyApiResult.
 */
package uts.sdk.modules.androidBle

interface OnBleWriteDataListener {
  fun onWriteData(res: MyApiResult)
}
