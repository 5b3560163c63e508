/*
 * Tells whether the device has a usable network by asking the ConnectivityManager for the active
 * network.
 */
package com.MellaVia.games.linkup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpConnUtil {
	// is there an active network that is available
	public static boolean checkConState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network this is null, so the result is false; an active network must also
		// report isAvailable.
		return network != null && network.isAvailable();
	}
}
