/*
 * Two callbacks split by how many characteristics the notification covers.
 */
package uts.sdk.modules.androidBle

interface OnBleNotityListener {
  // 单个特征值的通知数据回调
  fun onNotityData(res: MyApiResult)

  // 多个特征值的通知数据回调
  fun onNotityDatas(res: MyApiResult)
}
