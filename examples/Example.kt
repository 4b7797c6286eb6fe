// Does uni-app's part for this plug-in, and no more, on Robolectric: hands the runtime the
// application and a uni activity that forwards its activity results, calls the hook proxy at app
// start, then calls both modules' *ByJs functions as a page's script would and prints what each
// gave back. Run it with: mvn -q -Pexample test

import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.CheckBox
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.scznjzGetuiGy.*
import uts.sdk.modules.scznjzGetuiPush.*
import uts.sdk.modules.scznjzGetuiGy.initSdkByJs as initLoginByJs
import uts.sdk.modules.scznjzGetuiPush.initSdkByJs as initPushByJs

@RunWith(RobolectricTestRunner::class)
class Example {
    /** The activity that shows the uni-app pages. */
    class UniActivity : Activity() {
        @Deprecated("Activity's own")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            UTSAndroid.dispatchActivityResult(requestCode, resultCode, data)
    }

    @Test
    fun run() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        UTSAndroid.hostApplication = app
        val uni = Robolectric.buildActivity(UniActivity::class.java).setup().get()
        UTSAndroid.hostActivity = uni
        AppHookProxyByJs().onCreateByJs(app)

        initPushByJs()
        println("getClientId -> " + getClientIdByJs())
        onReceiveMessageDataCallbackByJs(UTSCallback { println("message callback -> " + it[0]) })
        onNotifyMessageDataClickedByJs(UTSCallback { println("click callback -> " + it[0]) })
        // Standing for the push server: one pass-through message on the push channel.
        val message = Intent().putExtra("payload", "hello").putExtra("taskId", "task-1").putExtra("messageId", "msg-1")
        Robolectric.buildService(GTPushService::class.java, message).create().startCommand(0, 1)
        turnOffPushByJs()
        turnOnPushByJs()
        println("areNotificationsEnabled -> " + areNotificationsEnabledByJs())
        openNotificationByJs()
        println("openNotification -> " + shadowOf(app).nextStartedActivity)
        println("setBadgeNum(2) -> " + setBadgeNumByJs(2))

        // The device: a China Mobile SIM with a line number, which pre-login reads.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).run {
            setSimOperator("46000")
            setLine1Number("13812345678")
        }
        initLoginByJs(InitParamJSONObject().apply {
            PrivacyUrl = "https://example.com/privacy"
            UserServiceUrl = "https://example.com/service"
        })
        ePreLoginByJs(PreLoginParamJSONObject().apply {
            success = UTSCallback { println("ePreLogin success -> " + it[0]) }
            fail = UTSCallback { println("ePreLogin fail -> " + it[0]) }
        })
        println("isPreLoginResultValid -> " + isPreLoginResultValidByJs().await())
        val login = eAccountLoginByJs()
        // The user: both boxes ticked on the auth screen, then the login button.
        val started = shadowOf(uni).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(EloginAuthActivity::class.java, started.intent).setup().get()
        screen.findViewById<CheckBox>(R.id.cb_login_privacy_operator).isChecked = true
        screen.findViewById<CheckBox>(R.id.cb_login_privacy_service).isChecked = true
        screen.findViewById<View>(R.id.btn_login_submit).performClick()
        shadowOf(uni).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        val result = login.await()
        println("eAccountLogin -> gyuid=${result.gyuid} success=${result.success} msg=${result.msg}")
    }
}
