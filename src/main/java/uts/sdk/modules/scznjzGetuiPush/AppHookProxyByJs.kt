/*
 * Adds onCreateByJs, which forwards unchanged to the inherited logging onCreate.
 */
package uts.sdk.modules.scznjzGetuiPush

import android.app.Application

open class AppHookProxyByJs : AppHookProxy() {
	fun onCreateByJs(application: Application) {
		return this.onCreate(application)
	}
}
