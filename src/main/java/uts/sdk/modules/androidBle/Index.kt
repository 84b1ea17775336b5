package uts.sdk.modules.androidBle

/**
 * Packs the three arguments into a MyApiResult unchanged; data cannot be null.
 */
fun bleResult(type:Number,message:String,data:Any):MyApiResult{
	return MyApiResult(type,message,data)
}
