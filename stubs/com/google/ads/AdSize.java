// Stand-in for the Google AdMob SDK (com.google.ads), which is not here: the banner size.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
