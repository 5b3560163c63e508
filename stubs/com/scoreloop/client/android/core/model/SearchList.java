// Stand-in for the Scoreloop SDK, which is not here: which scores a list holds: all time, or the last 24 hours.
package com.scoreloop.client.android.core.model;

import android.os.SystemClock;

public class SearchList {
	private static final SearchList GLOBAL = new SearchList(Long.MAX_VALUE);
	private static final SearchList TWENTY_FOUR_HOUR = new SearchList(24L * 60 * 60 * 1000);
	private final long period;

	private SearchList(long period) {
		this.period = period;
	}

	public static SearchList getGlobalScoreSearchList() {
		return GLOBAL;
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return TWENTY_FOUR_HOUR;
	}

	public boolean includes(Score score) {
		return SystemClock.elapsedRealtime() - score.getSubmitTime() < period;
	}
}
