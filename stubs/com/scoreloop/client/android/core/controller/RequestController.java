// Stand-in for the Scoreloop SDK, which is not here: controllers over a local leaderboard kept in memory for the
// process. They answer on the main looper; a new request cancels the one still pending, which fails at once
// with RequestCancelledException; with no active network a request fails.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public abstract class RequestController {
	static final List<Score> board = new ArrayList<Score>();
	private final RequestControllerObserver observer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	void request(final Runnable work, final Exception failure) {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
			observer.requestControllerDidFail(this, new RequestCancelledException());
		}
		pending = new Runnable() {
			public void run() {
				pending = null;
				if (!Client.isOnline()) {
					observer.requestControllerDidFail(RequestController.this, failure);
				} else {
					work.run();
					observer.requestControllerDidReceiveResponse(RequestController.this);
				}
			}
		};
		handler.post(pending);
	}

	// the scores of a mode in a search list, highest result first
	static List<Score> board(Integer mode, SearchList searchList) {
		List<Score> scores = new ArrayList<Score>();
		for (Score score : board) {
			if (Objects.equals(score.getMode(), mode) && searchList.includes(score)) {
				scores.add(score);
			}
		}
		Collections.sort(scores, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return b.getResult().compareTo(a.getResult());
			}
		});
		return scores;
	}
}
