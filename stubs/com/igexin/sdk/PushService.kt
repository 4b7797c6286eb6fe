// Stand-in for the push SDK (com.igexin.sdk): the push channel. A message from the push server
// arrives as an intent to this service and goes to the app's GTIntentService subclass, unless push is
// turned off. Extras: payload, taskId, messageId, payloadId, cidBindToken and offline for a
// pass-through message; taskId, messageId, title and content for a clicked notification, which comes
// with the action ACTION_NOTIFICATION_CLICKED.
package com.igexin.sdk

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

open class PushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras ?: return START_NOT_STICKY
        val manager = PushManager.getInstance()
        if (!manager.isPushOn(this)) return START_NOT_STICKY
        val receiver = manager.intentService(this)
        if (intent.action == ACTION_NOTIFICATION_CLICKED) {
            receiver.onNotificationMessageClicked(this, GTNotificationMessage(
                extras.getString("taskId"), extras.getString("messageId"), extras.getString("title"), extras.getString("content")
            ))
        } else {
            receiver.onReceiveMessageData(this, GTTransmitMessage(
                extras.getString("payload").orEmpty().toByteArray(), extras.getString("taskId"), extras.getString("messageId"),
                extras.getBoolean("cidBindToken"), packageName, extras.getBoolean("offline"),
                manager.getClientid(this), extras.getString("payloadId")
            ))
        }
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED"
    }
}
