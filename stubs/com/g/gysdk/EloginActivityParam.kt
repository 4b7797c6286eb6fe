// Stand-in for the carrier one-key login SDK (com.g.gysdk): the app's auth screen as handed to
// GYManager.eAccountLogin. The stand-in uses the number, slogan and button views and the listeners;
// the activity and privacy views are taken and left to the screen.
package com.g.gysdk

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

class EloginActivityParam {
    interface UIErrorListener {
        fun onError(msg: String)
    }

    internal var number: TextView? = null
    internal var slogan: TextView? = null
    internal var button: Button? = null
    internal var onLogin: View.OnClickListener? = null
    internal var onUiError: UIErrorListener? = null

    fun setActivity(activity: Activity) = this
    fun setNumberTextview(view: TextView) = apply { number = view }
    fun setSloganTextview(view: TextView) = apply { slogan = view }
    fun setLoginButton(view: Button) = apply { button = view }
    fun setPrivacyCheckbox(view: CheckBox) = this
    fun setPrivacyTextview(view: TextView) = this
    fun setUiErrorListener(listener: UIErrorListener) = apply { onUiError = listener }
    fun setLoginOnClickListener(listener: View.OnClickListener) = apply { onLogin = listener }
}
