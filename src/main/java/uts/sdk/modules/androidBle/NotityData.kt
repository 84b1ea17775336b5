/*
 * Carries one notification payload: data is a required numeric array, and mac, serviceId and
 * characteristicsId may be null.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class NotityData(
  /**
   *数据
   */
  @JsonNotNull
  var data: UTSArray<Number>,
  /**
   *mac 地址
   */
  var mac: String? = null,
  /**
   *蓝牙 serviceId
   */
  var serviceId: String? = null,
  /**
   *特征值 UUID
   */
  var characteristicsId: String? = null,
) : UTSObject() {}
