/*
 * Holds advertisement fields for one scan result; every field is nullable and defaults to null,
 * and payload fields such as bytes, serviceData and manufacturerSpecificData are typed as String.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.UTSObject

open class ScanRecord(
  /**
   *名称
   */
  var deviceName: String? = null,
  /**
   *Ad 信号强度
   */
  var txPowerLevel: Number? = null,
  /**
   *数据
   */
  var bytes: String? = null,
  /**
   *信号数据
   */
  var serviceData: String? = null,
  /**
   *自定义UUID
   */
  var serviceUuids: String? = null,
  /**
   *信号标识
   */
  var advertiseFlags: Number? = null,
  /**
   *厂商号
   */
  var manufacturerSpecificData: String? = null,
  /**
   *请求 id
   */
  var serviceSolicitationUuids: String? = null,
) : UTSObject() {}
