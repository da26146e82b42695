/*
 * Extends the XMPushMessageReceiver bridge to cover pass-through messages, notification arrival
 * and clicks, command and register results, and permission requests. Each of these callbacks
 * writes a debug line first and then passes its arguments unchanged to the base receiver. All
 * routing and handling is left to the base class.
 */
package com.soldalin.puzzle.receiver;

import android.content.Context;

import com.tencent.android.mipush.XMPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.soldalin.puzzle.util.log.LogDispatcher;

public class XiaomiReceiver extends XMPushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		// Logging runs before super here, unlike the Meizu receiver, so the title, content and
		// description are recorded even if the base handling throws afterwards.
		LogDispatcher.debug("onReceivePassThroughMessage->  Title: " + miPushMessage.getTitle() + ", Content: " + miPushMessage.getContent() + ", description :" + miPushMessage.getDescription());
		super.onReceivePassThroughMessage(context, miPushMessage);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		LogDispatcher.debug("onNotificationMessageClicked->  Title: " + miPushMessage.getTitle() + ", Content: " + miPushMessage.getContent() + ", description :" + miPushMessage.getDescription());
		super.onNotificationMessageClicked(context, miPushMessage);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		// The arrival callback is the only one that also logs the extra map, by calling toString
		// on whatever getExtra returns.
		LogDispatcher.debug("onNotificationMessageArrived->  Title: " + miPushMessage.getTitle() + ", Content: " + miPushMessage.getContent() + ", Extra: " + miPushMessage.getExtra().toString() + ", description :" + miPushMessage.getDescription());
		super.onNotificationMessageArrived(context, miPushMessage);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		// Only the command category is logged; the rest of the command message is passed to super
		// without being read.
		LogDispatcher.debug("onCommandResult->  miPushCommandMessage: " + miPushCommandMessage.getCategory());
		super.onCommandResult(context, miPushCommandMessage);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		LogDispatcher.debug("onReceiveRegisterResult->  miPushCommandMessage: " + miPushCommandMessage.getCategory());
		super.onReceiveRegisterResult(context, miPushCommandMessage);
	}

	@Override
	public void onRequirePermissions(Context context, String[] strings) {
		LogDispatcher.debug("onRequirePermissions-> strings " + strings.toString());
		super.onRequirePermissions(context, strings);
	}

}
