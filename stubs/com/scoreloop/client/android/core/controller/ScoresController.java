// Stand-in for the Scoreloop SDK, which is not here: serves ranges of the local board for a mode and a search list.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {
	private Integer mode;
	private SearchList searchList = SearchList.getGlobalScoreSearchList();
	private int rangeLength;
	private int rangeStart = 1;
	private int total;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	public List<Score> getScores() {
		return scores;
	}

	public boolean hasPreviousRange() {
		return rangeStart > 1;
	}

	public boolean hasNextRange() {
		return rangeStart - 1 + rangeLength < total;
	}

	public void loadPreviousRange() {
		loadRangeAtRank(Math.max(1, rangeStart - rangeLength));
	}

	public void loadNextRange() {
		loadRangeAtRank(rangeStart + rangeLength);
	}

	public void loadRangeAtRank(final int rank) {
		request(new Runnable() {
			public void run() {
				List<Score> all = board(mode, searchList);
				rangeStart = rank;
				total = all.size();
				scores = all.subList(Math.min(rank - 1, total), Math.min(rank - 1 + rangeLength, total));
				for (int i = 0; i < scores.size(); i++) {
					scores.get(i).setRank(rank + i);
				}
			}
		}, new Exception("No active network"));
	}
}
