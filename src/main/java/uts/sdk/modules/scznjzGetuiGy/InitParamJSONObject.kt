/*
 * Script-side JSON form of the URLs, copied into InitParam by initSdkByJs.
 */
package uts.sdk.modules.scznjzGetuiGy

import io.dcloud.uts.UTSJSONObject

open class InitParamJSONObject : UTSJSONObject() {
  open var PrivacyUrl: String? = null
  open var UserServiceUrl: String? = null
}
