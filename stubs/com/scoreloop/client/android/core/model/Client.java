// Stand-in for the Scoreloop SDK, which is not here: the client keeps the application context, so that
// requests can tell whether the device has an active network. The board lives for the process, across inits.
package com.scoreloop.client.android.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Client {
	private static Context context;

	public static void init(Context aContext, String gameSecret, Object observer) {
		context = aContext.getApplicationContext();
	}

	public static boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isAvailable();
	}
}
