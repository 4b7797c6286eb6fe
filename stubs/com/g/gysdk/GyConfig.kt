// Stand-in for the carrier one-key login SDK (com.g.gysdk): its init settings. Only the context and
// the callback matter to the stand-in; the other settings are taken and have no effect.
package com.g.gysdk

import android.content.Context

class GyConfig private constructor(internal val context: Context, internal val callBack: GyCallBack?) {

    class Builder internal constructor(private val context: Context) {
        private var callBack: GyCallBack? = null

        fun preLoginUseCache(useCache: Boolean) = this
        fun debug(debug: Boolean) = this
        fun eLoginDebug(debug: Boolean) = this
        fun channel(channel: String) = this
        fun callBack(callBack: GyCallBack) = apply { this.callBack = callBack }
        fun build() = GyConfig(context, callBack)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Builder(context)
    }
}
