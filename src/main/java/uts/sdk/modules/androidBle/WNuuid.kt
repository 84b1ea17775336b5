package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * serviceId, wuuid and nuuid are all required and non-null, and wuuid and nuuid are stored as
 * separate fields.
 */
open class WNuuid(
  /**
   *蓝牙 serviceId
   */
  @JsonNotNull
  var serviceId: String,
  /**
   *特征值 UUID
   */
  @JsonNotNull
  var wuuid: String,
  /**
   *特征值 UUID
   */
  @JsonNotNull
  var nuuid: String,
) : UTSObject() {}
