// Stand-in for the Google AdMob SDK (com.google.ads), which is not here: an ad, as its listener is told.
package com.google.ads;

public interface Ad {
}
