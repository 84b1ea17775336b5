/*
 * Holds scan options, each nullable and defaulting to null: name filters (one name or a list),
 * scan time, an empty-name flag, iOS UUID filters, a per-result callback taking MyApiResult and a
 * no-argument completion callback.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ScanPara(
  /**
   *根据蓝牙名称过滤扫描到的蓝牙
   */
  var btNameFilter: String? = null,
  /**
   *根据蓝牙名称数组过滤扫描到的蓝牙
   */
  var fliterNames: UTSArray<String>? = null,
  /**
   *扫描时长
   */
  var scantime: Number? = null,
  /**
   *是否显示空名设备
   */
  var showEmptyName: Number? = null,
  /**
   * iOS 扫描时的 UUID 过滤列表
   */
  var iosFilterUUIDs: UTSArray<String>? = null,
  /**
   *扫描到设备时触发，返回设备信息
   */
  var onScanResult: ((res: MyApiResult) -> Unit)? = null,
  /**
   *扫描停止
   */
  var scanComplate: (() -> Unit)? = null,
) : UTSObject() {}
