/*
 * Connectivity checks that read the active network from the system ConnectivityManager, reached
 * through the application context held by AppHolder. checkNetworkAvailable wraps the plain check
 * as an RxJava stream for use inside reactive chains.
 */
package com.soldalin.puzzle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.NoNetworkException;

import io.reactivex.Observable;

public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppHolder.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A network counts as available when an active network exists and reports isAvailable().
		// No request is sent to test the connection.
		return networkInfo != null && networkInfo.isAvailable();
	}

	public static Observable<Boolean> checkNetworkAvailable() {
		// isNetworkAvailable() runs now, as the argument, not when the result is consumed. A false
		// result becomes Observable.error with NoNetworkException.
		return Observable.just(isNetworkAvailable())
				.flatMap(result -> result ? Observable.just(true) : Observable.error(new NoNetworkException()));
	}

	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppHolder.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is called twice. The method is true only when an active network
		// exists and its type is TYPE_WIFI, so mobile data and no network both give false.
		return (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
	}
}
