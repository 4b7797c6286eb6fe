/*
 * Top-level push API built on the PushManager singleton, using an application context captured
 * when this file's properties are first initialized. msgCallback, notifyMsgClicked and cid are
 * shared with GTPushIntentService: registration functions fill the callback slots, and the service
 * reads them. Each slot holds one listener, so registering again replaces the earlier one. The
 * ByJs functions wrap a UTSCallback in a Kotlin function cached on its fnJS field, so reusing the
 * same UTSCallback reuses the same wrapper.
 */
package uts.sdk.modules.scznjzGetuiPush

import android.content.Context

import com.igexin.sdk.PushManager

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.console

//推送消息回调
var  msgCallback:((data: Any) -> Unit)? = null;
//应用在前台或后台且在创建的通道中开启通知时，点击后的回调
var notifyMsgClicked:((data: Any) -> Unit)? = null;

// 获取应用上下文
val context: Context = UTSAndroid.getAppContext() as Context
/**
 * Only GTPushIntentService.onReceiveClientId writes this value.
 */
var cid = "" //个推全局clientId
val initSdk = fun () {
	console.log("加载个推Push 开始")
	// Any Throwable, including one from checkManifest, is caught and logged, so a failed init does
	// not crash the caller.
	try {
		PushManager.getInstance().preInit(context);
		// 通过 checkManifest 接口检查集成配置，排查配置问题
		PushManager.getInstance().checkManifest(context)
		PushManager.getInstance().initialize(context)
		// This value is only logged and is not stored in cid.
		val clientId = PushManager.getInstance().getClientid(context)
		console.log("个推Push 插件加载完成",clientId)
	} catch (e: Throwable) {
		console.log("个推Push 插件加载失败：",e)
	}
}

val getClientId = fun () :String { 
	return cid;
}

val turnOnPush = fun () {
	PushManager.getInstance().turnOnPush(context)
}
val turnOffPush = fun () {
	PushManager.getInstance().turnOffPush(context)
}
val areNotificationsEnabled = fun ():Boolean {
	return PushManager.getInstance().areNotificationsEnabled(context)
}
@JvmField
val openNotification = fun () {
	PushManager.getInstance().openNotification(context)
}

//透传消息回调
//callback: data 透传消息数据, 数据结构如下
//{
	// msg: string, 透传消息数据
	// taskId: string, 消息任务 ID
	// messageId: string, 消息 ID
	// cidBindToken: boolean, 是否是 CID 绑定令牌
	// pkgName: string, 包名
	// offline: boolean, 是否为离线消息
	// clientId: string, 客户端 ID
	// payloadId: string 消息 ID
//}
val onReceiveMessageDataCallback =  fun (callback: (data: Any) -> Unit) {
	// A later registration overwrites this one.
	msgCallback = callback;
}

//应用在前台或后台且在创建的通道中开启通知时，点击后的回调
val onNotifyMessageDataClicked =  fun (callback: (data: Any) -> Unit) {
	notifyMsgClicked = callback;
}


// 跳转到手机通知设置页
@JvmField
val OpenNotification = fun () {
	PushManager.getInstance().openNotification(context)
}

// 设置角标数量
val setBadgeNum = fun (badgeNum: Int):Boolean {
	console.log("android_setBadgeNum",badgeNum);
	// This returns the PushManager result unchanged after logging the requested number.
	return PushManager.getInstance().setBadgeNum(context, badgeNum);
}

// js专用
fun initSdkByJs () {
	return initSdk()
}

fun getClientIdByJs () :String {
	return getClientId()
}
fun turnOnPushByJs () {
	return turnOnPush()
}
fun turnOffPushByJs () {
	return turnOffPush()
}
fun areNotificationsEnabledByJs ():Boolean {
	return areNotificationsEnabled()
}
fun openNotificationByJs () {
	return openNotification()
}
fun onReceiveMessageDataCallbackByJs (callback: UTSCallback) {
	// The wrapper is created once per UTSCallback and then reused.
	if (callback.fnJS == null) {
		callback.fnJS = fun (data: Any) { callback.invoke(data) }
	}
	// fnJS is cast to the plain function type that the callback slot expects.
	return onReceiveMessageDataCallback(callback.fnJS as (data: Any) -> Unit)
}
fun onNotifyMessageDataClickedByJs (callback: UTSCallback) {
	if (callback.fnJS == null) {
		callback.fnJS = fun (data: Any) { callback.invoke(data) }
	}
	return onNotifyMessageDataClicked(callback.fnJS as (data: Any) -> Unit)
}
fun OpenNotificationByJs () {
	OpenNotification()
}
fun setBadgeNumByJs (badgeNum: Int):Boolean {
	return setBadgeNum(badgeNum)
}
