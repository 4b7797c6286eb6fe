// Stand-in for the push SDK (com.igexin.sdk): the service that the app extends to receive the SDK's
// events. PushManager and PushService call the subclass that the app's manifest declares.
package com.igexin.sdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

abstract class GTIntentService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    abstract fun onReceiveServicePid(context: Context, pid: Int)

    abstract fun onReceiveClientId(context: Context, clientid: String)

    abstract fun onReceiveMessageData(context: Context, msg: GTTransmitMessage)

    abstract fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage)
}
