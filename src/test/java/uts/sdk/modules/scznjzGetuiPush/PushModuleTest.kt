/*
 * Tests the push module's JS functions against PushManager and PushService on Robolectric, one
 * process per test class. setUp gives the runtime the application and registers a Recorder as the
 * message callback before each test. push() builds an intent with the extras PushService reads and
 * runs it through a created GTPushService's onStartCommand, which hands it to the
 * manifest-declared GTIntentService subclass and from there to the registered callbacks. Client
 * id, push on/off and badge state live in the "push_sdk" preferences and the notification manager,
 * which the tests read back.
 */
package uts.sdk.modules.scznjzGetuiPush

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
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
import uts.sdk.modules.captureConsole
import uts.sdk.modules.startHost

// The module keeps the application it first sees, as uni-app loads it once a process: each class
// below runs in a process of its own (surefire's reuseForks=false).
@RunWith(RobolectricTestRunner::class)
abstract class PushModule {
    /**
     * Its callback takes it.single(), so each call must carry exactly one argument.
     */
    val received = Recorder()

    @Before
    fun setUp() {
        startHost()
        // Registered before any push so every test's messages reach received.
        onReceiveMessageDataCallbackByJs(received.callback)
    }

    /** As the push server would: a message arriving on the push channel. */
    fun push(payload: String, action: String? = null) {
        // A null action makes a pass-through message; ACTION_NOTIFICATION_CLICKED makes a click,
        // whose content is the payload.
        val intent = Intent(action).putExtra("payload", payload).putExtra("taskId", "task-1").putExtra("messageId", "msg-1")
            .putExtra("payloadId", "p-1").putExtra("offline", true).putExtra("title", "t").putExtra("content", payload)
        // startCommand calls onStartCommand directly, without the system starting the service.
        Robolectric.buildService(GTPushService::class.java, intent).create().startCommand(0, 1)
    }
}

class AppStartHookTest : PushModule() {
    @Test
    fun hookRunsAtAppStart() {
        assertTrue(captureConsole { AppHookProxyByJs().onCreateByJs(context as Application) }.contains("AppHookProxy onCreate"))
    }
}

class InitSdkTest : PushModule() {
    @Test
    fun registrationHandsTheClientIdToGetClientId() {
        // Before registration no client id is stored, and the module answers with an empty string.
        assertEquals("", getClientIdByJs())
        initSdkByJs()
        val clientId = getClientIdByJs()
        // A UUID with its hyphens removed is 32 characters.
        assertEquals(32, clientId.length)
        initSdkByJs()
        // initialize reuses the stored id instead of making a new one.
        assertEquals("made once and kept", clientId, getClientIdByJs())
    }
}

class InitSdkFailureTest : PushModule() {
    @Test
    fun aManifestWithoutTheIntentServiceIsCaughtAndLogged() {
        // With no declared GTIntentService subclass checkManifest throws; the module catches it,
        // prints its message and registers nothing.
        shadowOf(context.packageManager).removeService(ComponentName(context, GTPushIntentService::class.java))
        assertTrue(captureConsole { initSdkByJs() }.contains("个推Push 插件加载失败"))
        assertEquals("", getClientIdByJs())
    }
}

class PassThroughMessageTest : PushModule() {
    @Test
    fun messageReachesTheCallbackWithAllFields() {
        initSdkByJs()
        push("hello 你好")
        val data = received.calls.single() as UTSJSONObject
        // cidBindToken is false because that extra is never set and getBoolean defaults to false.
        val expected = listOf("hello 你好", "task-1", "msg-1", false, context.packageName, true, getClientIdByJs(), "p-1")
        val keys = listOf("msg", "taskId", "messageId", "cidBindToken", "pkgName", "offline", "clientId", "payloadId")
        assertEquals(expected, keys.map { data[it] })
    }
}

class NotificationClickTest : PushModule() {
    @Test
    fun clickReachesItsCallback() {
        val clicked = Recorder()
        onNotifyMessageDataClickedByJs(clicked.callback)
        push("opened", PushService.ACTION_NOTIFICATION_CLICKED)
        assertEquals(GTNotificationMessage("task-1", "msg-1", "t", "opened"), clicked.calls.single())
        // The click path does not call onReceiveMessageData.
        assertTrue(received.calls.isEmpty())
    }
}

class TurnPushOnOffTest : PushModule() {
    @Test
    fun noMessageArrivesWhilePushIsOff() {
        // Stores push as off; PushService then returns before handing the message on.
        turnOffPushByJs()
        push("dropped")
        assertTrue(received.calls.isEmpty())
        turnOnPushByJs()
        push("delivered")
        assertEquals("delivered", (received.calls.single() as UTSJSONObject)["msg"])
    }
}

class NotificationsEnabledTest : PushModule() {
    @Test
    fun answerFollowsTheSystemSetting() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        assertFalse(areNotificationsEnabledByJs())
        notifications.setNotificationsEnabled(true)
        assertTrue(areNotificationsEnabledByJs())
    }
}

class OpenNotificationTest : PushModule() {
    @Test
    fun bothNamesOpenTheAppsNotificationSettings() {
        openNotificationByJs()
        OpenNotificationByJs()
        val app = shadowOf(context as Application)
        // Each nextStartedActivity takes one recorded start, in order.
        for (intent in listOf(app.nextStartedActivity, app.nextStartedActivity)) {
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
            assertEquals(context.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }
    }
}

class BadgeTest : PushModule() {
    @Test
    fun badgeIsSetOnlyWhileNotificationsAreOn() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertTrue(setBadgeNumByJs(3))
        // The badge is the count on a single notification.
        assertEquals(3, notifications.allNotifications.single().number)
        assertTrue(setBadgeNumByJs(0))
        // Zero cancels that notification instead of posting one.
        assertTrue(notifications.allNotifications.isEmpty())
        notifications.setNotificationsEnabled(false)
        // With notifications disabled setBadgeNum returns false before posting anything.
        assertFalse(setBadgeNumByJs(3))
    }
}
