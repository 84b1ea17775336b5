/*
 * Holds the parameters of a write request on a UTSJSONObject subclass: two required identifier
 * strings, a nullable write type, three nullable payload fields (buffer, number array, hex string)
 * and a boolean flag. The private fields are reached only through paired getters and setters,
 * which store and return values unchanged.
 */
package uts.sdk.modules.androidBle

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class WriteDataJSONObject:UTSJSONObject() {
    /**
     * Both identifiers are lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceId: String;
    lateinit var characteristicId:String;
    /**
     * Stays null until its setter is called, as do the three payload fields below.
     */
    private var writeType:Number? = null
    private var buffer:ArrayBuffer? = null;
    private var data:UTSArray<Number>? = null;
    private var hexStrData:String? = null;
    /**
     * Defaults to false when its setter is never called.
     */
    private var fenbao:Boolean = false;
    fun getWriteType():Number? {
        return this.writeType;
    }
    fun setWriteType(writeType:Number?) {
        this.writeType = writeType;
    }
    fun getBuffer():ArrayBuffer? {
        return this.buffer;
    }
    fun setBuffer(buffer:ArrayBuffer?) {
        this.buffer = buffer;
    }
    fun getData():UTSArray<Number>? {
        return this.data;
    }
    fun setData(data:UTSArray<Number>?) {
        this.data = data;
    }
    fun getHexStrData():String? {
        return this.hexStrData;
    }
    fun setHexStrData(hexStrData:String?) {
        this.hexStrData = hexStrData;
    }
    fun getFenbao():Boolean {
        return this.fenbao;
    }
    fun setFenbao(fenbao:Boolean) {
        this.fenbao = fenbao;
    }
}
