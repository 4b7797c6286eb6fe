// Stand-in for the uni-app runtime (io.dcloud.uts), the host program that loads this plug-in.
// Only the members that the plug-in calls; the host side (the example or a test) hands it the
// application and the uni activity, and forwards that activity's results to dispatchActivityResult.
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

object UTSAndroid {
    /** Set by the host: the application and the activity that shows the uni-app pages. */
    var hostApplication: Application? = null
    var hostActivity: Activity? = null
    private var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    fun getAppContext(): Context? = hostApplication

    fun getUniActivity(): Activity? = hostActivity

    val appName: String
        get() = hostApplication!!.let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListener = listener
    }

    fun offAppActivityResult() {
        activityResultListener = null
    }

    /** Called by the host's uni activity from its onActivityResult. */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultListener?.invoke(requestCode, resultCode, data)
    }
}

/** The hooks that the host calls on a plug-in at app start. */
interface UTSAndroidHookProxy {
    fun onCreate(application: Application)
}
