/*
 * Exposes each GTPushIntentService callback under a ByJs name. Each method forwards its arguments
 * unchanged to the matching override, so its behavior is identical: setting cid, or invoking
 * msgCallback or notifyMsgClicked.
 */
package uts.sdk.modules.scznjzGetuiPush

import android.content.Context

import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

open class GTPushIntentServiceByJs : GTPushIntentService() {
	fun onReceiveServicePidByJs(context: Context, pid: Int) {
		return this.onReceiveServicePid(context,pid)
	}

	fun onReceiveClientIdByJs(context: Context, clientid: String) {
			return this.onReceiveClientId(context, clientid)
	}

	fun onReceiveMessageDataByJs(context: Context, msg: GTTransmitMessage) {
			return this.onReceiveMessageData(context, msg)
	}

	fun onNotificationMessageClickedByJs(
		context: Context,
		msg: GTNotificationMessage
	) {
		return this.onNotificationMessageClicked(context, msg)
	}
}
