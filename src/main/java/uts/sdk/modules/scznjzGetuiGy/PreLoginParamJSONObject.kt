/*
 * Script-side JSON form of the pre-login callbacks, which ePreLoginByJs wraps into PreLoginParam.
 */
package uts.sdk.modules.scznjzGetuiGy

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class PreLoginParamJSONObject : UTSJSONObject() {
  open lateinit var success: UTSCallback
  open lateinit var fail: UTSCallback
}
