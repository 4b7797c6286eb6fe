/*
 * Shows a full-screen authorization screen for a one-key login and hands its views to the
 * GYManager SDK, which drives the login from there. onCreate sets up the window and sets the
 * layout before looking up any views. It reads agreement names and URLs from the launch intent and
 * wires the agreement links to openUrl. It then passes the number, slogan, button and checkbox
 * views into eAccountLogin. On success the response is written to shared preferences and the
 * screen closes; a failed login leaves it open.
 */
package uts.sdk.modules.scznjzGetuiGy

import android.app.Activity
import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

/**
 * 一键登录授权界面
 */
open class EloginAuthActivity : Activity() {
    
    /**
     * Opens an agreement page in WebViewActivity, passing the URL and title as extras. An empty
     * URL does nothing. The start is posted to the UI thread of the current uni activity, so
     * nothing happens when getUniActivity returns null. The intent is still built and started from
     * this activity.
     */
    fun openUrl(title: String?, url: String) {
        if (url.isEmpty()) return
        
        val currentActivity = UTSAndroid.getUniActivity()
        currentActivity?.runOnUiThread(fun () {
            val intent = android.content.Intent(this, WebViewActivity::class.java)
            intent.putExtra(WebViewActivity.EXTRA_URL, url)
            intent.putExtra(WebViewActivity.EXTRA_TITLE, title)
            this@EloginAuthActivity.startActivity(intent)
        })
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        
        window?.let { window ->
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            // Lays out behind the status and navigation bars while the status bar is made
            // transparent.
            window.decorView?.systemUiVisibility =
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            
            // From API 23 this assignment replaces the earlier value rather than adding to it, so
            // only LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN stay set, giving dark status bar icons.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                window.decorView?.systemUiVisibility =
                    android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        
        val context: Context = this
        val layoutId = R.layout.onekey_login_activity
        
        // A zero resource ID means there is no layout to show, so the screen logs an error and
        // closes before any view lookup can run.
        if (layoutId == 0) {
            console.error("UTS ERROR: 授权 Activity 启动失败，布局资源 ID 为 0。")
            finish()
            return
        }
        
        setContentView(layoutId)
        
        val tvNumber = findViewById<TextView>(getResId(context, "tv_login_number", "id"))
        val tvSlogan = findViewById<TextView>(getResId(context, "tv_login_slogan", "id"))
        val btnLogin = findViewById<Button>(getResId(context, "btn_login_submit", "id"))
        val cbOperatorPrivacy = findViewById<CheckBox>(getResId(context, "cb_login_privacy_operator", "id"))
        val cbPrivacyService = findViewById<CheckBox>(getResId(context, "cb_login_privacy_service", "id"))
        val tvOperatorPrivacyName = findViewById<TextView>(getResId(context, "tv_operator_agreement", "id"))
        val tvOtherLogin = findViewById<TextView>(getResId(context, "tv_verify_code_login", "id"))
        val tvServiceName = findViewById<TextView>(getResId(context, "tv_service_agreement", "id"))
        val tvPrivacyPolicy = findViewById<TextView>(getResId(context, "tv_privacy_policy", "id"))
        
        val colorPrimary = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary)
        tvOperatorPrivacyName.setTextColor(colorPrimary)
        tvServiceName.setTextColor(colorPrimary)
        tvPrivacyPolicy.setTextColor(colorPrimary)
        
        // These hold the link targets and titles for the three agreement links; the click
        // listeners below read them when tapped.
        var operatorPrivacyUrl: String? = ""
        var operatorPrivacyName: String? = ""
        var serviceUrl: String? = ""
        var privacyUrl: String? = ""
        // The service and privacy titles keep these fixed defaults because the intent only
        // supplies the operator's name.
        var serviceName: String? = "服务协议"
        var privacyName: String? = "隐私政策"
        
        val intent = getIntent()
        if (intent != null) {
            tvOperatorPrivacyName.setText(intent.getStringExtra("operatorPrivacyName"))
            // getStringExtra gives null for a missing extra, which is why the listeners check for
            // null as well as empty before opening a page.
            operatorPrivacyUrl = intent.getStringExtra("operatorPrivacyUrl")
            serviceUrl = intent.getStringExtra("serviceUrl")
            privacyUrl = intent.getStringExtra("privacyUrl")
            operatorPrivacyName = intent.getStringExtra("operatorPrivacyName")
        }
        
        tvOperatorPrivacyName.setOnClickListener {
            if (operatorPrivacyUrl != null && operatorPrivacyUrl.length > 0) {
                openUrl(operatorPrivacyName, operatorPrivacyUrl)
            }
        }
        
        tvServiceName.setOnClickListener {
            if (serviceUrl != null && serviceUrl.length > 0) {
                openUrl(serviceName, serviceUrl)
            }
        }
        
        tvPrivacyPolicy.setOnClickListener {
            if (privacyUrl != null && privacyUrl.length > 0) {
                openUrl(privacyName, privacyUrl)
            }
        }
        
        // Closes the screen without logging in, so the caller gets no stored result from this
        // screen.
        tvOtherLogin.setOnClickListener {
            finish()
        }
        
        // 构建授权参数，传入 Activity 和 UI 控件
        val eloginParams = com.g.gysdk.EloginActivityParam()
            .setActivity(this)  // 传入 Activity
            .setNumberTextview(tvNumber)
            .setSloganTextview(tvSlogan)
            .setLoginButton(btnLogin)
            .setPrivacyCheckbox(cbOperatorPrivacy)
            .setPrivacyTextview(tvOperatorPrivacyName)
            .setUiErrorListener(object : com.g.gysdk.EloginActivityParam.UIErrorListener {
                override fun onError(msg: String) {
                    console.error("UIErrorListener.onError:${msg}")
                }
            })
            .setLoginOnClickListener {
                // The operator checkbox is checked first, so when both boxes are unchecked only
                // the operator message is shown. The throw stops the listener from finishing
                // normally.
                if (!cbOperatorPrivacy.isChecked) {
                    Toast.makeText(this@EloginAuthActivity, "请先仔细阅读运营商协议并勾选，然后再点击登录", Toast.LENGTH_SHORT).show()
                    throw IllegalStateException("请先仔细阅读协议并勾选，然后再点击登录")
                }
                if (!cbPrivacyService.isChecked) {
                    Toast.makeText(this@EloginAuthActivity, "请先仔细阅读服务协议和隐私政策并勾选，然后再点击登录", Toast.LENGTH_SHORT).show()
                    throw IllegalStateException("请先仔细阅读协议并勾选，然后再点击登录")
                }
            }
        
        // 直接调用 SDK 的一键登录授权
        val manager = com.g.gysdk.GYManager.getInstance()
        manager.eAccountLogin(eloginParams, 5000, object : com.g.gysdk.GyCallBack {
            // Only called on success. The preferences write and finish are posted to the UI
            // thread.
            override fun onSuccess(result: com.g.gysdk.GYResponse) {
                console.log("gy 一键登录成功", result)
                runOnUiThread {
                    val activity = UTSAndroid.getUniActivity()!!
                    
                    // The gyuid, success and msg keys match the fields of ELoginResult, and
                    // operator is stored as well. apply writes to disk in the background. The file
                    // belongs to the uni activity, not to this screen.
                    val prefs = activity.getSharedPreferences("one_key_login_result", android.content.Context.MODE_PRIVATE)
                    prefs.edit()
                        .putString("gyuid", result.gyuid)
                        .putBoolean("success", result.isSuccess)
                        .putString("operator", result.operator)
                        .putString("msg", result.msg)
                        .apply()

                    // finish runs after the edit has been queued, so the stored result is already
                    // in memory when the screen closes.
                    finish()
                }
            }
            
            // A failure is only logged. The authorization screen stays open and nothing is written
            // to preferences.
            override fun onFailed(result: com.g.gysdk.GYResponse) {
                console.log("gy 一键登录失败", result)
            }
        })
    }
}
