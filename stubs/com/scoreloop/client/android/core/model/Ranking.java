// Stand-in for the Scoreloop SDK, which is not here: a user's rank and best score, or a null rank.
package com.scoreloop.client.android.core.model;

public class Ranking {
	private final Integer rank;
	private final Score score;

	public Ranking(Integer rank, Score score) {
		this.rank = rank;
		this.score = score;
	}

	public Integer getRank() {
		return rank;
	}

	public Score getScore() {
		return score;
	}
}
