/*
 * Subclasses the Getui PushService with no added members, inheriting all of its behavior.
 */
package uts.sdk.modules.scznjzGetuiPush

import com.igexin.sdk.PushService

class GTPushService : PushService()
