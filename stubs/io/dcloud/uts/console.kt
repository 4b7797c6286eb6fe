// Stand-in for the uni-app runtime (io.dcloud.uts): its console and the number helpers that the
// plug-in calls. The console prints to standard output.
package io.dcloud.uts

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))

    fun error(vararg args: Any?) = println("ERROR " + args.joinToString(" "))
}

object Math {
    /** JavaScript's rounding: halves go up. */
    fun round(x: Number): Number = kotlin.math.floor(x.toDouble() + 0.5)
}

operator fun Number.times(other: Number): Number = toDouble() * other.toDouble()
