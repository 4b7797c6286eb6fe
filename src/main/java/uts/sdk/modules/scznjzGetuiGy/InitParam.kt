/*
 * Carries the privacy and user-service URLs that initSdk stores.
 */
package uts.sdk.modules.scznjzGetuiGy

import io.dcloud.uts.UTSObject

open class InitParam (
  open var PrivacyUrl: String? = null,
  open var UserServiceUrl: String? = null,
) : UTSObject()
