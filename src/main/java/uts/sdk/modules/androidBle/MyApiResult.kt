package uts.sdk.modules.androidBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/***
 * 蓝牙方法的返回结果格式
 */
open class MyApiResult(
		/**
		 * 结果类型码
		 */
		@JsonNotNull
		var type: Number,
		@JsonNotNull
		var message: String,
		@JsonNotNull
		var data: Any,
) : UTSObject() {}
