/*
 * Receives the Meizu push callbacks through the MZPushMessageReceiver base class: messages,
 * notification arrival, click and deletion, and the push switch, register, unregister, tag and
 * alias status results. Each one first hands the call to the base receiver and then writes a debug
 * line with its arguments. Nothing is returned or altered, so any delivery or routing is done by
 * the base class and this subclass only adds logging.
 */
package com.soldalin.puzzle.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tencent.android.mzpush.MZPushMessageReceiver;
import com.soldalin.puzzle.util.log.LogDispatcher;

public class MeiZuReceiver extends MZPushMessageReceiver {
	@Override
	public void onMessage(Context context, String message) {
		// Calling super before logging means the base receiver has already processed the message
		// by the time the debug line is built, so a failure while building the log text cannot
		// keep it from running.
		super.onMessage(context, message);
		LogDispatcher.debug("onMessage-> s: " + message);
	}

	/**
	 * 通知消息到达回调
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String content, String selfDefine) {
		super.onNotificationArrived(context, title, content, selfDefine);
		// The three strings are logged in argument order under the labels s, s1 and s2; through
		// string concatenation, a null one prints as "null".
		LogDispatcher.debug("onNotificationArrived-> s: " + title + ", s1: " + content + ", s2: " + selfDefine);
	}

	/**
	 * 通知消息点击回调
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String content, String selfDefine) {
		super.onNotificationClicked(context, title, content, selfDefine);
		LogDispatcher.debug("onNotificationClicked-> s: " + title + ", s1: " + content + ", s2: " + selfDefine);
	}

	/**
	 * 通知删除回调
	 */
	@Override
	public void onNotificationDeleted(Context context, String title, String content, String selfDefine) {
		super.onNotificationDeleted(context, title, content, selfDefine);

		LogDispatcher.debug("onNotificationClicked-> s: " + title + ", s1: " + content + ", s2: " + selfDefine);
	}

	/**
	 * Push服务开关状态回调
	 */
	@Override
	public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
		super.onPushStatus(context, pushSwitchStatus);
		// The status objects are written through their own toString, so the log format of this and
		// the following status callbacks comes from the push SDK's status classes, not from this
		// class.
		LogDispatcher.debug("onPushStatus-> pushSwitchStatus: " + pushSwitchStatus.toString());
	}

	/**
	 * 注册状态回调
	 */
	@Override
	public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
		super.onRegisterStatus(context, registerStatus);
		LogDispatcher.debug("onRegisterStatus-> registerStatus: " + registerStatus.toString());
	}

	/**
	 * 注销状态回调
	 */
	@Override
	public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
		super.onUnRegisterStatus(context, unRegisterStatus);
		LogDispatcher.debug("onUnRegisterStatus-> unRegisterStatus: " + unRegisterStatus.toString());

	}

	/**
	 * 订阅Tags状态回调
	 */
	@Override
	public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
		super.onSubTagsStatus(context, subTagsStatus);
		LogDispatcher.debug("onSubTagsStatus-> subTagsStatus: " + subTagsStatus.toString());

	}

	/**
	 * 订阅Alias状态回调
	 */
	@Override
	public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
		super.onSubAliasStatus(context, subAliasStatus);
		LogDispatcher.debug("onSubAliasStatus-> subAliasStatus: " + subAliasStatus.toString());
	}

}
