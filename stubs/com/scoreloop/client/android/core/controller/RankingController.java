// Stand-in for the Scoreloop SDK, which is not here: the rank and score of a user's best entry on the local board.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

import java.util.List;

public class RankingController extends RequestController {
	private SearchList searchList = SearchList.getGlobalScoreSearchList();
	private Ranking ranking;

	public RankingController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public Ranking getRanking() {
		return ranking;
	}

	public void loadRankingForUserInGameMode(final User user, final Integer mode) {
		request(new Runnable() {
			public void run() {
				List<Score> scores = board(mode, searchList);
				ranking = new Ranking(null, null);
				for (int i = 0; i < scores.size() && ranking.getRank() == null; i++) {
					if (scores.get(i).getUser().equals(user)) {
						ranking = new Ranking(i + 1, scores.get(i));
					}
				}
			}
		}, new Exception("No active network"));
	}
}
