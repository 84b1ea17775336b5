// Stand-in for the UTS runtime of uni-app (not served by any registry): only the members the app's UTS
// modules call.
package io.dcloud.uts

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

open class UTSObject

/** A page's object; the runtime fills a subclass's declared fields from it. */
open class UTSJSONObject : UTSObject()

abstract class UTSCallback {
    abstract operator fun invoke(vararg args: Any?): Any?
}

annotation class JsonNotNull

class ArrayBuffer(val bytes: ByteArray)

class UTSArray<E> : ArrayList<E>() {
    val length: Number get() = size

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }
}

class UTSDispatcher(private val run: (Runnable) -> Unit) {
    fun async(action: (Any?) -> Unit, param: Any?) = run(Runnable { action(param) })
}

object UTSAndroid {
    private var appContext: Context? = null
    private val io = Executors.newCachedThreadPool()

    /** Set by the page container at start. */
    @JvmStatic
    fun setAppContext(context: Context) {
        appContext = context
    }

    fun getAppContext(): Context? = appContext

    fun getDispatcher(name: String): UTSDispatcher =
        if (name == "io") UTSDispatcher { io.execute(it) } else UTSDispatcher { Handler(Looper.getMainLooper()).post(it) }
}

object UTSNumber {
    fun from(value: Number): Number = value
}

private fun num(value: Double): Number = if (value % 1.0 == 0.0 && Math.abs(value) < Int.MAX_VALUE) value.toInt() else value

fun numberEquals(a: Any?, b: Any?): Boolean = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.inc(): Number = num(toDouble() + 1)

operator fun Number.plus(other: Number): Number = num(toDouble() + other.toDouble())

operator fun Number.minus(other: Number): Number = num(toDouble() - other.toDouble())

private val timerIds = AtomicInteger()
private val timers = ConcurrentHashMap<Int, Pair<Handler, Runnable>>()

/** Runs the callback on the main looper after timeout ms; the id it answers cancels it. */
fun setTimeout(callback: () -> Unit, timeout: Number? = 0): Number {
    val id = timerIds.incrementAndGet()
    val handler = Handler(Looper.getMainLooper())
    val task = Runnable {
        timers.remove(id)
        callback()
    }
    timers[id] = handler to task
    handler.postDelayed(task, timeout?.toLong() ?: 0)
    return id
}

fun clearTimeout(id: Number?) {
    timers.remove(id?.toInt())?.let { (handler, task) -> handler.removeCallbacks(task) }
}
