// Stand-in for the Google AdMob SDK (com.google.ads), which is not here: a request for an ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
