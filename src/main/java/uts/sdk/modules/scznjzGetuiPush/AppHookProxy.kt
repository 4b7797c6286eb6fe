/*
 * Implements UTSAndroidHookProxy so that application creation only logs a line to Logcat and to
 * the UTS console.
 */
package uts.sdk.modules.scznjzGetuiPush

import android.app.Application
import android.util.Log

import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.console

open class AppHookProxy : UTSAndroidHookProxy {
	
	override fun onCreate(application: Application) {
		Log.d("AppHookProxy","AppHookProxy--onCreate---")
		console.log("AppHookProxy onCreate")
	}
}
