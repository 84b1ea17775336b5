/*
 * Reports one scanned device: mac, rssi and data are required @JsonNotNull fields, while name,
 * iosLocalName and manufacturerData are optional.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ScanRssiBR(
  /**
   *mac 地址
   */
  @JsonNotNull
  var mac: String,
  /**
   *信号强度
   */
  @JsonNotNull
  var rssi: Number,
  /**
   *数据
   */
  @JsonNotNull
  var data: String,
  /**
   * 蓝牙名称
   */
  var iosLocalName: String? = null,
  /**
   * 蓝牙名称
   */
  var name: String? = null,
  /**
   *厂商信息
   */
  var manufacturerData: String? = null,
) : UTSObject() {}
