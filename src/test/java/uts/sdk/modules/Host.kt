package uts.sdk.modules

import android.app.Activity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Does uni-app's part for a test: hands the runtime the application and a uni activity. */
fun startHost(): Activity {
    UTSAndroid.hostApplication = RuntimeEnvironment.getApplication()
    return Robolectric.buildActivity(Activity::class.java).setup().get().also { UTSAndroid.hostActivity = it }
}

/** A JavaScript callback that keeps what it was called with. */
class Recorder {
    val calls = mutableListOf<Any?>()
    val callback = UTSCallback { calls.add(it.single()) }
}

/** What the block printed to the console. */
fun captureConsole(block: () -> Unit): String {
    val out = ByteArrayOutputStream()
    val console = System.out
    System.setOut(PrintStream(out, true))
    try {
        block()
    } finally {
        System.setOut(console)
    }
    return out.toString()
}
