package com.soldalin.puzzle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.ApiErrors;

import b.a.m;

public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppHolder.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return networkInfo == null ? false : networkInfo.isAvailable();
	}

	public static m<Boolean> checkNetworkAvailable() {
		// isNetworkAvailable() runs now, as the argument, not when the result is consumed. A false
		// result becomes m.error with NoNetworkException.
		return m.just(isNetworkAvailable())
				.flatMap(result -> result ? m.just(true) : m.error(new ApiErrors.NoNetworkException()));
	}

	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppHolder.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when the active network is TYPE_WIFI; a missing service or no active network
		// gives false.
		return (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
	}
}
