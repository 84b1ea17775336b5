/*
 * Mirrors ScanPara's seven fields on a UTSJSONObject subclass, but types both callbacks as
 * UTSCallback instead of Kotlin function types; every property starts as null until assigned.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ScanParaJSONObject : UTSJSONObject() {
  /**
   *根据蓝牙名称过滤扫描到的蓝牙
   */
  var btNameFilter: String? = null
  /**
   *根据蓝牙名称数组过滤扫描到的蓝牙
   */
  var fliterNames: UTSArray<String>? = null
  /**
   *扫描时长
   */
  var scantime: Number? = null
  /**
   *是否显示空名设备
   */
  var showEmptyName: Number? = null
  /**
   * iOS 扫描时的 UUID 过滤列表
   */
  var iosFilterUUIDs: UTSArray<String>? = null
  /**
   *扫描到设备时触发，返回设备信息
   */
  var onScanResult: UTSCallback? = null
  /**
   *扫描停止
   */
  var scanComplate: UTSCallback? = null
}
