package uts.sdk.modules.androidBle

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Only serviceId and characteristicId are required. The payload may come from buffer, data or
 * hexStrData, all of which are nullable, and fenbao defaults to false.
 */
open class WriteData(
  /**
   *蓝牙 serviceId
   */
  @JsonNotNull
  var serviceId: String,
  /**
   *蓝牙 特征值 UUID
   */
  @JsonNotNull
  var characteristicId: String,
  /**
   *  当前写入的 特征值是 有指令还是 特征属性
   */
  var writeType: Number? = null,

  /**
   *  data 类型是 ArrayBuffer 时使用
   */
  var buffer: ArrayBuffer? = null,

  /**
   *  data 类型是 Array<Number> 时使用
   */
  var data: UTSArray<Number>? = null,
  /**
   *  data 类型是 string 类型，并且是hex 字符串时使用
   */
  var hexStrData: String? = null,
  /**
   * data 是否要分包发送
   */
  @JsonNotNull
  var fenbao: Boolean = false,
) : UTSObject() {}
