// Stand-in for the carrier one-key login SDK (com.g.gysdk): its callback and response.
package com.g.gysdk

interface GyCallBack {
    fun onSuccess(response: GYResponse)
    fun onFailed(response: GYResponse)
}

data class GYResponse(val gyuid: String?, val isSuccess: Boolean, val operator: String?, val msg: String?)
