package uts.sdk.modules.androidBle

/**
 * Packs the three arguments into a MyApiResult unchanged; data1 cannot be null.
 */
fun bleResult(type1:Number,message1:String,data1:Any):MyApiResult{
	var  result =  MyApiResult(type1,message1,data1)
	return result
}
