// Stand-in for the push SDK (com.igexin.sdk): a pass-through message as PushService hands it on.
package com.igexin.sdk.message

class GTTransmitMessage(
    private val payload: ByteArray,
    private val taskId: String?,
    private val messageId: String?,
    private val cidBindToken: Boolean,
    private val pkgName: String,
    private val offline: Boolean,
    private val clientId: String?,
    private val payloadId: String?,
) {
    fun getPayload() = payload
    fun getTaskId() = taskId
    fun getMessageId() = messageId
    fun isCidBindToken() = cidBindToken
    fun getPkgName() = pkgName
    fun isOffline() = offline
    fun getClientId() = clientId
    fun getPayloadId() = payloadId
}
