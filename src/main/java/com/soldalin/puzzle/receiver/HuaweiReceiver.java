/*
 * Subclasses the HMS push receiver so that each event, message, push-state and token callback
 * writes a debug line through LogDispatcher and also calls the base implementation. No override
 * changes the arguments or the returned value, so push behavior stays that of the base class and
 * this class only adds logging.
 */
package com.soldalin.puzzle.receiver;

import android.content.Context;
import android.os.Bundle;

import com.soldalin.puzzle.util.log.LogDispatcher;

public class HuaweiReceiver extends com.huawei.hms.support.api.push.PushReceiver {

	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		super.onEvent(context, event, extras);
		LogDispatcher.debug("onEvent-> Event: " + event + ", Bundle: " + extras);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] pushMsg, Bundle extras) {
		// new String(byte[]) decodes the payload with the platform default charset only for the
		// log text; the original bytes are what super receives.
		LogDispatcher.debug("onPushMsg-> byte[]: " + new String(pushMsg) + ", Bundle " + extras.toString());
		return super.onPushMsg(context, pushMsg, extras);
	}

	@Override
	public void onPushMsg(Context context, byte[] msg, String token) {
		LogDispatcher.debug("onPushMsg-> byte[]: " + new String(msg) + ", s : " + token);
		super.onPushMsg(context, msg, token);
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		LogDispatcher.debug("onPushState-> boolean: " + pushState);
		super.onPushState(context, pushState);
	}

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		LogDispatcher.debug(" onToken-> s: " + token + ", Bundle : " + extras.toString());
		super.onToken(context, token, extras);
	}

	@Override
	public void onToken(Context context, String token) {
		LogDispatcher.debug(" onToken-> s: " + token);
		super.onToken(context, token);
	}

}
