package uts.sdk.modules.scznjzGetuiPush

import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import com.igexin.sdk.PushManager
import com.igexin.sdk.PushService
import com.igexin.sdk.message.GTNotificationMessage
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.Recorder
import uts.sdk.modules.startHost
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class PushModuleTest {
    private val received = Recorder()

    @Before
    fun setUp() {
        startHost()
        onReceiveMessageDataCallbackByJs(received.callback)
    }

    /** What the push server would send: a pass-through message arriving on the push channel. */
    private fun push(payload: String, action: String? = null) {
        val intent = Intent(action).putExtra("payload", payload).putExtra("taskId", "task-1").putExtra("messageId", "msg-1")
            .putExtra("payloadId", "p-1").putExtra("offline", true).putExtra("title", "t").putExtra("content", payload)
        Robolectric.buildService(GTPushService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun appStartHookLogs() {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            AppHookProxyByJs().onCreateByJs(context as android.app.Application)
        } finally {
            System.setOut(console)
        }
        assertTrue(out.toString().contains("AppHookProxy onCreate"))
    }

    @Test
    fun initSdkRegistersAndTheClientIdReachesGetClientId() {
        initSdkByJs()
        val kept = PushManager.getInstance().getClientid(context)
        assertTrue(!kept.isNullOrEmpty())
        assertEquals(kept, getClientIdByJs())
        initSdkByJs()
        assertEquals("the client id is made once", kept, getClientIdByJs())
    }

    @Test
    fun passThroughMessageReachesTheCallbackWithAllFields() {
        initSdkByJs()
        push("hello 你好")
        val data = received.calls.single() as UTSJSONObject
        assertEquals("hello 你好", data["msg"])
        assertEquals("task-1", data["taskId"])
        assertEquals("msg-1", data["messageId"])
        assertEquals(false, data["cidBindToken"])
        assertEquals(context.packageName, data["pkgName"])
        assertEquals(true, data["offline"])
        assertEquals(getClientIdByJs(), data["clientId"])
        assertEquals("p-1", data["payloadId"])
    }

    @Test
    fun notificationClickReachesItsCallback() {
        val clicked = Recorder()
        onNotifyMessageDataClickedByJs(clicked.callback)
        push("opened", PushService.ACTION_NOTIFICATION_CLICKED)
        assertEquals(GTNotificationMessage("task-1", "msg-1", "t", "opened"), clicked.calls.single())
        assertTrue(received.calls.isEmpty())
    }

    @Test
    fun noMessageArrivesWhilePushIsOff() {
        turnOffPushByJs()
        push("dropped")
        assertTrue(received.calls.isEmpty())
        turnOnPushByJs()
        push("delivered")
        assertEquals("delivered", (received.calls.single() as UTSJSONObject)["msg"])
    }

    @Test
    fun notificationStateAndBadgeFollowTheSystemSetting() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        assertFalse(areNotificationsEnabledByJs())
        assertFalse(setBadgeNumByJs(3))
        notifications.setNotificationsEnabled(true)
        assertTrue(areNotificationsEnabledByJs())
        assertTrue(setBadgeNumByJs(3))
        assertEquals(3, notifications.allNotifications.single().number)
        assertTrue(setBadgeNumByJs(0))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun bothOpenNotificationNamesOpenTheAppsNotificationSettings() {
        val app = shadowOf(context as android.app.Application)
        openNotificationByJs()
        OpenNotificationByJs()
        for (intent in listOf(app.nextStartedActivity, app.nextStartedActivity)) {
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
            assertEquals(context.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }
    }
}
