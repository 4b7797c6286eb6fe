// Stand-in for the push SDK (com.igexin.sdk), outside code that can't be had here: a small working
// replacement that does the SDK's local work on the device (manifest check, registration, push
// on/off, notification settings, badge). There is no push server: PushService is the channel on which
// its messages arrive.
package com.igexin.sdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import java.util.UUID

class PushManager private constructor() {

    /** Nothing to prepare: this replacement has no vendor channels. */
    fun preInit(context: Context) {}

    /** Throws unless the manifest declares a PushService and a GTIntentService. */
    fun checkManifest(context: Context) {
        declaredService(context, PushService::class.java)
        declaredService(context, GTIntentService::class.java)
    }

    /** Registers: makes this install's client id once and hands it, and the pid, to the app. */
    fun initialize(context: Context) {
        val clientId = getClientid(context) ?: UUID.randomUUID().toString().replace("-", "")
        prefs(context).edit().putString(CLIENT_ID, clientId).apply()
        val receiver = intentService(context)
        receiver.onReceiveServicePid(context, Process.myPid())
        receiver.onReceiveClientId(context, clientId)
    }

    fun getClientid(context: Context): String? = prefs(context).getString(CLIENT_ID, null)

    fun turnOnPush(context: Context) = prefs(context).edit().putBoolean(PUSH_ON, true).apply()

    fun turnOffPush(context: Context) = prefs(context).edit().putBoolean(PUSH_ON, false).apply()

    internal fun isPushOn(context: Context) = prefs(context).getBoolean(PUSH_ON, true)

    fun areNotificationsEnabled(context: Context): Boolean =
        context.getSystemService(NotificationManager::class.java).areNotificationsEnabled()

    /** Opens the system's notification settings page of this app. */
    fun openNotification(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Shows the number on the app icon through a notification's count; 0 clears it. */
    fun setBadgeNum(context: Context, badgeNum: Int): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java)
        if (!manager.areNotificationsEnabled()) return false
        if (badgeNum <= 0) {
            manager.cancel(BADGE_ID)
            return true
        }
        manager.createNotificationChannel(
            NotificationChannel(BADGE_CHANNEL, "Badge", NotificationManager.IMPORTANCE_MIN).apply { setShowBadge(true) }
        )
        manager.notify(
            BADGE_ID,
            Notification.Builder(context, BADGE_CHANNEL).setSmallIcon(android.R.drawable.stat_notify_more)
                .setNumber(badgeNum).build()
        )
        return true
    }

    /** A new instance of the app's GTIntentService subclass, as the manifest declares it. */
    internal fun intentService(context: Context) =
        declaredService(context, GTIntentService::class.java).getDeclaredConstructor().newInstance() as GTIntentService

    private fun declaredService(context: Context, type: Class<*>): Class<*> =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SERVICES).services.orEmpty()
            .map { Class.forName(it.name) }.firstOrNull { type.isAssignableFrom(it) }
            ?: throw IllegalStateException("AndroidManifest.xml declares no service that extends ${type.name}")

    private fun prefs(context: Context) = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE)

    companion object {
        private const val CLIENT_ID = "client_id"
        private const val PUSH_ON = "push_on"
        private const val BADGE_CHANNEL = "badge"
        private const val BADGE_ID = 1
        private val instance = PushManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
