// Stand-in for the UTS runtime's TypeToken (not served by any registry): a subclass captures its type
// argument, and parsing is handed on to the real Gson.
package io.dcloud.uts.gson.reflect

import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class TypeToken<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    fun fromJson(json: String): T = Gson().fromJson(json, type)
}
