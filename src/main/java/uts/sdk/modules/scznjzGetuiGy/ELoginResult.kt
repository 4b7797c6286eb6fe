package uts.sdk.modules.scznjzGetuiGy

import io.dcloud.uts.UTSObject

/**
 * 一键登录结果
 */
open class ELoginResult(
	var gyuid: String? = null,
	
	var msg: String? = null,
	/**
	 * 是否成功
	 */
	var success: Boolean? = null,
) : UTSObject()
