/*
 * Wraps GYManager's one-key login for script callers. initSdk stores the privacy and user-service
 * URLs in module-level variables, initializes the manager and starts a pre-login. It should run
 * before eAccountLogin so those URLs reach the auth screen. eAccountLogin checks that the
 * pre-login result is still valid, opens EloginAuthActivity with the operator and app agreement
 * links, and resolves once an activity result with its request code arrives, reading the outcome
 * from shared preferences. ePreLogin refreshes the pre-login on demand and reports to optional
 * callbacks, and the ByJs functions adapt JSON-object parameters and promises for the script side.
 */
package uts.sdk.modules.scznjzGetuiGy

import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console
import io.dcloud.uts.toDeferred
import io.dcloud.uts.wrapUTSPromise

import kotlinx.coroutines.Deferred

val TITLE_BAR_HEIGHT_DP: Number = 40

val DIVIDER_HEIGHT_DP: Number = 1

/**
 * Resolved once when the file's top-level values initialize; the !! throws at that point if no
 * application context exists yet.
 */
val context: android.content.Context = UTSAndroid.getAppContext()!!

/**
 * Written by initSdk and read by eAccountLogin when it builds the auth intent.
 */
var privacyUrl: String = ""
var userServiceUrl: String = ""

/**
 * Used by initSdk's startup pre-login, where the outcome is only logged.
 */
val preLoginCallback: GyCallBack = object : GyCallBack {
    override fun onSuccess(response: GYResponse) {
        console.log("gy preLogin成功", response)
    }

    override fun onFailed(response: GYResponse) {
        console.log("gy preLogin失败", response)
    }
}

// 资源文件ID获取工具
fun getResId(context: android.content.Context, name: String, type: String): Int {
    // Returns 0 when no resource with that name and type exists in the app package.
    return context.getResources().getIdentifier(name, type, context.getPackageName())
}

val initSdk = fun(param: InitParam) {
    console.log("gy init开始")
    privacyUrl = "${param.PrivacyUrl}"
    userServiceUrl = "${param.UserServiceUrl}"
    // preInit and setDebug are issued before init, and the pre-login is started only after init
    // has been called.
    GYManager.getInstance()
        .preInit(context)
    GYManager.getInstance()
        .setDebug(true)
    GYManager.getInstance()
        .init(
            GyConfig.with(context)
                .preLoginUseCache(true)
                .debug(false)
                .eLoginDebug(true)
                .channel("system") 
                .callBack(object : GyCallBack {
                    override fun onSuccess(response: GYResponse) {
                        console.log("gy init成功", response)
                    }


                    override fun onFailed(response: GYResponse) {
                        console.log("gy init失败", response)
                    }

                })
                .build()
        )
    GYManager.getInstance()
        .ePreLogin(8000, preLoginCallback)
}

val eAccountLogin = fun(): UTSPromise<ELoginResult> {
    return wrapUTSPromise(suspend w@{
        return@w UTSPromise(fun(resolve: (res: ELoginResult) -> Unit, reject: (error: Any?) -> Unit) {
        val activity = UTSAndroid.getUniActivity()
        // With no activity the promise is rejected.
        if (activity == null) {
            reject("找不到当前 Activity")
            return
        }
        
            // An invalid or expired pre-login rejects the promise before any screen opens.
            isPreLoginResultValid().then(fun(isValid: Boolean) {
                if (!isValid) {
                    reject("预登录已失效，请先预登录")
                    return
                }
                activity.runOnUiThread(fun() {
                    // Reads the cached pre-login result for the operator agreement name and link
                    // that are passed to the auth screen.
                    val ePreLoginResult = GYManager.getInstance().getPreLoginResult()
                    val intent = android.content.Intent(activity, EloginAuthActivity::class.java)
                    intent.putExtra("operatorPrivacyName", ePreLoginResult.getPrivacyName())
                    intent.putExtra("operatorPrivacyUrl", ePreLoginResult.getPrivacyUrl())
                    intent.putExtra("privacyUrl", privacyUrl)
                    intent.putExtra("serviceUrl", userServiceUrl)
                    try {
                        activity.startActivityForResult(intent, 9001)
                        // The listener reacts only to request code 9001, which matches the launch
                        // above.
                        UTSAndroid.onAppActivityResult(fun(requestCode, resultCode, data) {
                            if (requestCode == 9001) {
                                // The auth screen reports its outcome through these preferences;
                                // missing keys default to an empty uid, false success and a "{}"
                                // message.
                                val prefs = UTSAndroid.getUniActivity()!!.getSharedPreferences("one_key_login_result", android.content.Context.MODE_PRIVATE)
                                val gyuid = prefs.getString("gyuid", "")
                                val success = prefs.getBoolean("success", false)
                                val msg = prefs.getString("msg", "{}")
                                val eLoginResult = ELoginResult(gyuid, msg, success)
                                // Clearing the keys keeps a later login from reading this outcome,
                                // and the listener is removed before the promise resolves.
                                prefs.edit().remove("gyuid").apply()
                                prefs.edit().remove("success").apply()
                                prefs.edit().remove("msg").apply()
                                UTSAndroid.offAppActivityResult()
                                resolve(eLoginResult)
                            }
                        })
                    } 
                    catch (e: Throwable) {
                        console.error("startActivityForResult 发生错误", e)
                        // A failed launch rejects the promise with the thrown error.
                        reject(e)
                    }
                })
            })
        
        }
        )
    })
}

val isPreLoginResultValid = fun(): UTSPromise<Boolean> {
    return wrapUTSPromise(suspend w@{
        return@w GYManager.getInstance().isPreLoginResultValid()
    })
}

/**
 * Success callbacks receive an empty UTSJSONObject and failure callbacks the raw GYResponse; with
 * a null param the outcome is only logged.
 */
val ePreLogin = fun(param: PreLoginParam?) {
    GYManager.getInstance().ePreLogin(8000, object : GyCallBack {
        override fun onSuccess(response: GYResponse) {
            console.log("gy ePreLogin成功", response)
            param?.success?.invoke(UTSJSONObject())
        }

        override fun onFailed(response: GYResponse) {
            console.log("gy ePreLogin失败", response)
            param?.fail?.invoke(response)
        }

    })
}

fun initSdkByJs(param: InitParamJSONObject): Unit {
    initSdk(
        InitParam(
            PrivacyUrl = param.PrivacyUrl,
            UserServiceUrl = param.UserServiceUrl
        )
    )
}

suspend fun eAccountLoginByJs(): Deferred<ELoginResult> {
    return eAccountLogin().toDeferred()
}

suspend fun isPreLoginResultValidByJs(): Deferred<Boolean> {
    return isPreLoginResultValid().toDeferred()
}

fun ePreLoginByJs(param: PreLoginParamJSONObject?): Unit {
    ePreLogin(
        if (param != null) {
            PreLoginParam(
                success = fun(res: Any?) {
                    param.success?.invoke(res)
                },
                fail = fun(res: Any?) {
                    param.fail?.invoke(res)
                }
            )
        } else null
    )
}
