// Stand-in for the Scoreloop SDK, which is not here: a score of the current user in a mode; the local board sets
// its submit time (SystemClock.elapsedRealtime) and its rank in each list it is served in.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private final User user = Session.getCurrentSession().getUser();
	private Integer mode;
	private Integer rank;
	private long submitTime;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}
}
