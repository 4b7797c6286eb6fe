// Stand-in for the uni-app runtime (io.dcloud.uts): its object types and the callback that wraps a
// JavaScript function. Only the members that the plug-in calls.
package io.dcloud.uts

open class UTSObject

/** A JSON-like object: keys in insertion order. */
open class UTSJSONObject(private val entries: MutableMap<String, Any?> = LinkedHashMap()) : UTSObject() {
    operator fun get(key: String): Any? = entries[key]

    override fun toString(): String = entries.toString()
}

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(linkedMapOf(*pairs))

/** A JavaScript function handed to Kotlin; the host gives it the function to call. */
open class UTSCallback(private val function: (args: List<Any?>) -> Unit) {
    /** The Kotlin function that a plug-in made for this callback, kept so that it is made once. */
    var fnJS: Any? = null

    open fun invoke(vararg args: Any?) = function(args.toList())
}
