/*
 * Success and failure callbacks that ePreLogin invokes when a pre-login ends.
 */
package uts.sdk.modules.scznjzGetuiGy

import io.dcloud.uts.UTSObject

open class PreLoginParam (
  open var success: (res: Any?) -> Unit,
  open var fail: (res: Any?) -> Unit,
) : UTSObject()
