/*
 * Describes one Bluetooth device: address is the only required, @JsonNotNull field, while name,
 * iosLocalName, alias, bondState and type may stay null.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Device(
  var name: String? = null,
  /**
   *蓝牙名称
   */
  var iosLocalName: String? = null,
  /**
   * 设备备注
   */
  var alias: String? = null,
  /**
   *配对状态
   */
  var bondState: Number? = null,
  /**
   *蓝牙类型
   */
  var type: Number? = null,
  /**
   *蓝牙 mac 地址
   */
  @JsonNotNull
  var address: String,
) : UTSObject() {}
