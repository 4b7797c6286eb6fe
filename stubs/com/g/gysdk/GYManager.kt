// Stand-in for the carrier one-key login SDK (com.g.gysdk), a sign-in service that can't be had
// here: pre-login reads the SIM's operator and line number from the device, and a login on the auth
// screen answers with a gyuid made from that number. No carrier or server is asked.
package com.g.gysdk

import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import org.json.JSONObject
import java.util.UUID

class GYManager private constructor() {
    private var config: GyConfig? = null
    private var preLoginResult: PreLoginResult? = null

    /** Nothing to prepare before init in this stand-in. */
    fun preInit(context: Context) {}

    fun setDebug(debug: Boolean) {}

    fun init(config: GyConfig) {
        this.config = config
        config.callBack?.onSuccess(GYResponse(null, true, null, "init success"))
    }

    fun ePreLogin(timeout: Int, callBack: GyCallBack) {
        val context = config?.context
            ?: return callBack.onFailed(GYResponse(null, false, null, "GYManager is not initialised"))
        val phone = context.getSystemService(TelephonyManager::class.java)
        val carrier = Carrier.values().firstOrNull { phone.simOperator in it.simOperators }
        val number = try { phone.line1Number } catch (e: SecurityException) { null }
        if (carrier == null || number.isNullOrEmpty()) {
            return callBack.onFailed(GYResponse(null, false, null, "no carrier SIM with a line number"))
        }
        val result = PreLoginResult(carrier, number, SystemClock.elapsedRealtime() + VALID_MILLIS)
        preLoginResult = result
        callBack.onSuccess(GYResponse(null, true, result.operator, "pre-login success"))
    }

    fun isPreLoginResultValid(): Boolean = preLoginResult?.let { SystemClock.elapsedRealtime() < it.expiresAt } ?: false

    fun getPreLoginResult(): PreLoginResult = checkNotNull(preLoginResult) { "ePreLogin has not succeeded" }

    /** Binds the auth screen; its login button then logs in, unless the screen's own listener throws. */
    fun eAccountLogin(param: EloginActivityParam, timeout: Int, callBack: GyCallBack) {
        val result = preLoginResult
        if (result == null || !isPreLoginResultValid()) {
            return callBack.onFailed(GYResponse(null, false, null, "pre-login is not valid"))
        }
        param.number?.text = result.maskedNumber
        param.slogan?.text = result.slogan
        param.button?.setOnClickListener { button ->
            try {
                param.onLogin?.onClick(button)
            } catch (e: RuntimeException) {
                param.onUiError?.onError(e.message.orEmpty())
                return@setOnClickListener
            }
            val gyuid = UUID.nameUUIDFromBytes(result.number.toByteArray()).toString()
            val msg = JSONObject().put("token", UUID.randomUUID().toString()).put("operator", result.operator)
            callBack.onSuccess(GYResponse(gyuid, true, result.operator, msg.toString()))
        }
    }

    companion object {
        private const val VALID_MILLIS = 120_000L
        private val instance = GYManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** The carriers that one-key login knows: their SIM operator codes and agreement pages. */
enum class Carrier(val displayName: String, val privacyUrl: String, val simOperators: Set<String>) {
    CM("中国移动", "https://wap.cmpassport.com/resources/html/contract.html", setOf("46000", "46002", "46004", "46007", "46008")),
    CU("中国联通", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true", setOf("46001", "46006", "46009")),
    CT("中国电信", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true", setOf("46003", "46005", "46011")),
}

/** A successful pre-login: the carrier, its agreement and the masked line number. */
class PreLoginResult(private val carrier: Carrier, internal val number: String, internal val expiresAt: Long) {
    val operator = carrier.name
    val maskedNumber = number.takeLast(11).replaceRange(3, 7, "****")
    val slogan = "${carrier.displayName}提供认证服务"

    fun getPrivacyName() = "《${carrier.displayName}认证服务条款》"

    fun getPrivacyUrl() = carrier.privacyUrl
}
