// Stand-in for the Scoreloop SDK, which is not here: submits a score to the local board.
package com.scoreloop.client.android.core.controller;

import android.os.SystemClock;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreSubmitException;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(final Score score) {
		request(new Runnable() {
			public void run() {
				score.setSubmitTime(SystemClock.elapsedRealtime());
				board.add(score);
			}
		}, new ScoreSubmitException());
	}
}
