/*
 * Holds four boolean flags for a characteristic's read, write, notify and indicate capabilities;
 * each defaults to false and is marked @JsonNotNull.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CharacteristicsProperties(
  /**
   *读取
   */
  @JsonNotNull
  var READ: Boolean = false,
  /**
   *写入
   */
  @JsonNotNull
  var WRITE: Boolean = false,
  /**
   *通知
   */
  @JsonNotNull
  var NOTIFY: Boolean = false,
  /**
   *指示
   */
  @JsonNotNull
  var INDICATE: Boolean = false,
) : UTSObject() {}
