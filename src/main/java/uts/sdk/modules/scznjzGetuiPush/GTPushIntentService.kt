/*
 * Receives Getui push SDK callbacks and passes them to the top-level state in Index.kt. The client
 * ID is stored in cid, where getClientId reads it. Each transmit message becomes a map for
 * msgCallback, and notification clicks are forwarded raw to notifyMsgClicked. When no callback is
 * registered, messages are only logged.
 */
package uts.sdk.modules.scznjzGetuiPush

import android.content.Context

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

import io.dcloud.uts._uO
import io.dcloud.uts.console

open class GTPushIntentService : GTIntentService() {
	
	override fun onReceiveServicePid(context: Context, pid: Int) {
		console.log("uts:getui sdk init",pid)
	}

	override fun onReceiveClientId(context: Context, clientid: String) {
		console.log("uts:onReceiveClientId -> " + "clientid = " + clientid)
		// cid stays an empty string until this callback runs.
		cid = clientid
	}

	override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
		// The payload bytes are decoded as UTF-8 text.
		val payload:String = msg.getPayload().toString(Charsets.UTF_8)
		console.log("receiver payload = $payload")
		val taskId = msg.getTaskId()
		val messageId = msg.getMessageId()
		// The map keys match the structure described above onReceiveMessageDataCallback in
		// Index.kt.
		msgCallback?.invoke(_uO(
			"msg" to payload,
			"taskId" to taskId,
			"messageId" to messageId,
			"cidBindToken" to msg.isCidBindToken(),
			"pkgName" to msg.getPkgName(),
			"offline" to msg.isOffline(),
			"clientId" to msg.getClientId(),
			"payloadId" to msg.getPayloadId()
		))
	}

	override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
		notifyMsgClicked?.invoke(msg)
	}
}
