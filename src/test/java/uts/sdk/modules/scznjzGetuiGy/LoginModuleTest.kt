/*
 * Tests the one-key login module's JS-facing functions on Robolectric, one process per test class,
 * each extending LoginModule so that setUp gives the runtime an application and a host activity
 * before any module call. The helpers follow a page's path: insertSim sets a telephony state that
 * GYManager.ePreLogin accepts, init passes the two agreement URLs and leaves a valid pre-login,
 * and eAccountLoginByJs starts EloginAuthActivity for a result on the host activity. Tests build
 * that screen from the captured intent and click through it. The login button leaves the outcome
 * in the "one_key_login_result" preferences, and dispatching the activity result then resolves the
 * pending login and removes the "gyuid" key.
 */
package uts.sdk.modules.scznjzGetuiGy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uts.sdk.modules.Recorder
import uts.sdk.modules.startHost
import java.time.Duration

// The module keeps the application it first sees, as uni-app loads it once a process: each class
// below runs in a process of its own (surefire's reuseForks=false).
@RunWith(RobolectricTestRunner::class)
abstract class LoginModule {
    /**
     * Host activity from startHost; the auth screen and its request code are read from this
     * activity's shadow.
     */
    lateinit var uni: Activity

    @Before
    fun setUp() {
        // Runs before each test so hostApplication and hostActivity are set before the first *ByJs
        // call.
        uni = startHost()
    }

    /** A China Mobile SIM with a line number, which pre-login reads. */
    fun insertSim() = shadowOf(context.getSystemService(TelephonyManager::class.java)).run {
        // This operator code is in a Carrier entry's simOperators, and ePreLogin also needs a
        // non-empty line number; without either it fails with "no carrier SIM with a line number".
        setSimOperator("46000")
        setLine1Number("13812345678")
    }

    fun init() = initSdkByJs(InitParamJSONObject().apply {
        PrivacyUrl = "https://example.com/privacy"
        UserServiceUrl = "https://example.com/service"
    })

    /**
     * Blocks until the deferred answers; it is true only until the pre-login result's expiry, 120
     * 000 ms of elapsedRealtime after pre-login.
     */
    fun isValid() = runBlocking { isPreLoginResultValidByJs().await() }

    /**
     * The auth screen saves its outcome here; a "gyuid" key means a login finished and has not yet
     * been taken by the activity result.
     */
    fun loginResult() = uni.getSharedPreferences("one_key_login_result", 0)

    /** Pre-logs-in and opens the auth screen as eAccountLogin starts it. */
    fun openAuthScreen(): EloginAuthActivity {
        insertSim()
        init()
        // Only waits for the deferred to be returned, not for it to resolve, so the login stays
        // pending while the test drives the screen.
        runBlocking { eAccountLoginByJs() }
        val intent = shadowOf(uni).nextStartedActivityForResult.intent
        // Robolectric records started activities without launching them, so the screen is built
        // from the recorded intent; after setup() its number view already holds the masked number.
        return Robolectric.buildActivity(EloginAuthActivity::class.java, intent).setup().get()
    }

    /**
     * Login goes ahead only when both boxes are ticked; each missing box gives its own toast.
     */
    fun EloginAuthActivity.tick(operator: Boolean, service: Boolean) {
        findViewById<CheckBox>(R.id.cb_login_privacy_operator).isChecked = operator
        findViewById<CheckBox>(R.id.cb_login_privacy_service).isChecked = service
    }
}

class InitSdkTest : LoginModule() {
    @Test
    fun initKeepsTheUrlsAndPreLogsIn() {
        insertSim()
        init()
        // privacyUrl and userServiceUrl are the module values that the auth screen's extras and
        // agreement links read later.
        assertEquals(listOf("https://example.com/privacy", "https://example.com/service"), listOf(privacyUrl, userServiceUrl))
        assertTrue(isValid())
    }
}

class EPreLoginTest : LoginModule() {
    @Test
    fun failGetsTheResponseAndSuccessAnEmptyObject() {
        val success = Recorder()
        val fail = Recorder()
        val param = PreLoginParamJSONObject().apply {
            this.success = success.callback
            this.fail = fail.callback
        }
        // No SIM yet, so this pre-login fails and fail gets the GYResponse itself.
        init()
        ePreLoginByJs(param)
        assertFalse((fail.calls.single() as GYResponse).isSuccess)
        insertSim()
        ePreLoginByJs(param)
        // Success gets an empty UTSJSONObject, not the response.
        assertEquals("{}", (success.calls.single() as UTSJSONObject).toString())
        // With no param the pre-login still runs, but no callback is called, so both counts stay
        // at 1.
        ePreLoginByJs(null)
        assertEquals("a null param runs with no callbacks", listOf(1, 1), listOf(success.calls.size, fail.calls.size))
    }
}

class PreLoginValidityTest : LoginModule() {
    @Test
    fun resultIsValidUntilItExpires() {
        // Before init there is no pre-login result, so the answer is false.
        assertFalse(isValid())
        insertSim()
        init()
        assertTrue(isValid())
        // Advancing the main looper moves SystemClock forward 3 minutes, past the 120 000 ms
        // validity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertFalse(isValid())
    }
}

class EAccountLoginRejectTest : LoginModule() {
    @Test
    fun rejectsWithoutAValidPreLogin() {
        val error = assertThrows(Exception::class.java) { runBlocking { eAccountLoginByJs().await() } }
        assertEquals("预登录已失效，请先预登录", error.message)
        // The rejection comes before any activity is started.
        assertNull(shadowOf(uni).nextStartedActivity)
    }
}

class EAccountLoginTest : LoginModule() {
    @Test
    fun loginOnTheAuthScreenResolvesItsResult() = runBlocking {
        insertSim()
        init()
        val login = eAccountLoginByJs()
        val started = shadowOf(uni).nextStartedActivityForResult
        val preLogin = GYManager.getInstance().getPreLoginResult()
        // The operator agreement's name and URL come from the pre-login result; the other two URLs
        // are the module's own.
        val extras = listOf("operatorPrivacyName", "operatorPrivacyUrl", "privacyUrl", "serviceUrl").map { started.intent.getStringExtra(it) }
        assertEquals(listOf(preLogin.getPrivacyName(), preLogin.getPrivacyUrl(), privacyUrl, userServiceUrl), extras)
        // The same request code, 9001, is dispatched below to resolve the login.
        assertEquals(9001, started.requestCode)
        val screen = Robolectric.buildActivity(EloginAuthActivity::class.java, started.intent).setup().get()
        screen.tick(operator = true, service = true)
        screen.findViewById<View>(R.id.btn_login_submit).performClick()
        assertTrue(screen.isFinishing)
        // Even a cancelled result with no data resolves to success here, as the outcome is what
        // the screen saved on the click.
        UTSAndroid.dispatchActivityResult(9001, Activity.RESULT_CANCELED, null)
        val result = login.await()
        assertEquals(true, result.success)
        // The gyuid is a UUID string, 36 characters with hyphens, made from the line number.
        assertEquals(36, result.gyuid!!.length)
        // msg is the JSON text GYManager builds, holding a "token" field.
        assertTrue(result.msg!!.contains("token"))
        assertFalse("cleared for the next login", loginResult().contains("gyuid"))
    }
}

class AuthScreenTest : LoginModule() {
    @Test
    fun showsTheNumberAndLogsInOnlyWithBothBoxesTicked() {
        val screen = openAuthScreen()
        // The last 11 digits with positions 3 to 6 replaced: "13812345678" gives "138****5678".
        assertEquals("138****5678", screen.findViewById<TextView>(R.id.tv_login_number).text.toString())
        val operatorLink = screen.findViewById<TextView>(R.id.tv_operator_agreement)
        assertEquals(GYManager.getInstance().getPreLoginResult().getPrivacyName(), operatorLink.text.toString())
        assertEquals(screen.getColor(R.color.colorPrimary), operatorLink.currentTextColor)
        val button = screen.findViewById<View>(R.id.btn_login_submit)
        screen.tick(operator = true, service = false)
        button.performClick()
        assertEquals("请先仔细阅读服务协议和隐私政策并勾选，然后再点击登录", ShadowToast.getTextOfLatestToast())
        screen.tick(operator = false, service = true)
        button.performClick()
        assertEquals("请先仔细阅读运营商协议并勾选，然后再点击登录", ShadowToast.getTextOfLatestToast())
        // Neither partial tick finishes the screen or saves an outcome.
        assertFalse(screen.isFinishing || loginResult().contains("gyuid"))
        screen.tick(operator = true, service = true)
        button.performClick()
        assertTrue(screen.isFinishing && loginResult().getBoolean("success", false))
    }
}

class OtherLoginTest : LoginModule() {
    @Test
    fun otherLoginClosesWithNoResult() {
        val screen = openAuthScreen()
        // This view closes the screen without saving a gyuid.
        screen.findViewById<View>(R.id.tv_verify_code_login).performClick()
        assertTrue(screen.isFinishing)
        assertFalse(loginResult().contains("gyuid"))
    }
}

class AgreementLinksTest : LoginModule() {
    @Test
    fun eachLinkOpensTheAgreementPage() {
        val screen = openAuthScreen()
        // Each click starts WebViewActivity from the screen; nextStartedActivity takes them in
        // click order.
        val pages = listOf(R.id.tv_operator_agreement, R.id.tv_service_agreement, R.id.tv_privacy_policy).map {
            screen.findViewById<View>(it).performClick()
            shadowOf(screen).nextStartedActivity
        }
        assertTrue(pages.all { it.component?.className == WebViewActivity::class.java.name })
        val preLogin = GYManager.getInstance().getPreLoginResult()
        // Order is operator, service, privacy, matching the three ids above.
        assertEquals(listOf(preLogin.getPrivacyUrl(), userServiceUrl, privacyUrl), pages.map { it.getStringExtra(WebViewActivity.EXTRA_URL) })
        assertEquals(listOf(preLogin.getPrivacyName(), "服务协议", "隐私政策"), pages.map { it.getStringExtra(WebViewActivity.EXTRA_TITLE) })
    }
}

class AgreementPageTest : LoginModule() {
    private fun open(url: String, title: String?): WebViewActivity {
        val intent = Intent().putExtra(WebViewActivity.EXTRA_URL, url).putExtra(WebViewActivity.EXTRA_TITLE, title)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * The page's root layout is the first child of the content view.
     */
    private fun WebViewActivity.root() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

    /**
     * The title text is the second child of the root's first child.
     */
    private fun ViewGroup.title() = ((getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text.toString()

    @Test
    fun showsTheTitleAndProgressAndLoadsTheUrl() {
        val page = open("https://example.com/terms", "服务协议").root()
        // Index 3 holds the WebView and index 2 the ProgressBar; reordering the layout breaks
        // these casts.
        val webView = page.getChildAt(3) as WebView
        val progress = page.getChildAt(2) as ProgressBar
        assertEquals("服务协议", page.title())
        assertEquals("https://example.com/terms", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).webViewClient is WebViewClientImpl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // Robolectric's WebView loads nothing, so progress is driven by calling the chrome client
        // directly.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(listOf(View.VISIBLE, 40), listOf(progress.visibility, progress.progress))
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        // At 100 the bar is hidden.
        assertEquals(View.GONE, progress.visibility)
        // A null title falls back to UTSAndroid.appName.
        assertEquals(UTSAndroid.appName, open("https://example.com/terms", null).root().title())
        assertTrue("an empty URL closes the page", open("", "服务协议").isFinishing)
    }
}
