// Stand-in for the push SDK (com.igexin.sdk): a clicked notification as PushService hands it on.
package com.igexin.sdk.message

data class GTNotificationMessage(val taskId: String?, val messageId: String?, val title: String?, val content: String?)
