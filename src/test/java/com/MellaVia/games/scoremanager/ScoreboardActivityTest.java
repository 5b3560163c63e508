/*
 * Robolectric tests of the scoreboard screen against the in-memory Scoreloop stub. Each test opens
 * a ScoreboardActivity from the intent that a static WMLinkUp call starts, as the host would, then
 * checks list rows, the user's ranking, the tab and paging buttons, and the profile. The stub
 * board is a static list that lives for the process, so it is emptied before each test. Stub
 * requests answer on the main looper, so checks come after idling. The 24-hour list is measured
 * against SystemClock, which idleFor advances.
 */
package com.MellaVia.games.scoremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MellaVia.games.linkup.WMLinkUp;
import com.scoreloop.client.android.core.controller.RequestController;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ScoreboardActivity board;

	@Before
	public void startGameOnEmptyBoard() {
		((List<?>) ReflectionHelpers.getStaticField(RequestController.class, "board")).clear();
		// A WMLinkUp activity is set up first, because the board is opened only through the game's
		// static calls.
		Robolectric.buildActivity(WMLinkUp.class).setup();
	}

	// opens the board that the game's call starts, as the host would
	private void open(Runnable gameCall) {
		gameCall.run();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The board is built from the recorded intent, and then idled so its stub requests answer.
		board = Robolectric.buildActivity(ScoreboardActivity.class, intent).setup().get();
		idle();
	}

	/**
	 * Every score goes through a fresh board opened with the submit intent; board keeps the last
	 * one.
	 */
	private void submit(final int score, final int mode) {
		open(new Runnable() {
			public void run() {
				WMLinkUp.submitScore(score, mode);
			}
		});
	}

	private void click(int id) {
		board.findViewById(id).performClick();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) board.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return board.findViewById(id).getVisibility();
	}

	private ScoreboardActivity.ScoreInfo row(int position) {
		ListView list = (ListView) board.findViewById(R.id.scoreList);
		// The adapter always holds 10 rows; rows past the last score are padding with an empty
		// name, as on an empty board.
		assertEquals(10, list.getAdapter().getCount());
		return (ScoreboardActivity.ScoreInfo) list.getAdapter().getItem(position);
	}

	@Test
	public void emptyBoardSaysNoItemsAndUserNotRanked() {
		open(new Runnable() {
			public void run() {
				WMLinkUp.openScoreboardAct();
			}
		});
		assertEquals(View.VISIBLE, visibility(R.id.layerNoItems));
		assertEquals(app.getString(R.string.no_items_1), text(R.id.txtNoItems));
		assertEquals("You're not yet part of this leaderboard.", text(R.id.txtUserName));
		assertEquals("", row(0).nameInfo);
	}

	@Test
	public void submittedScoresRankHighestFirstWithCupsForTopThree() {
		// In mode 2 the scores sort to 500, 300, 200, 100. Each row name is its rank plus the
		// display name "Player". Only the top three get cups 1 to 3, the fourth gets cup 0, and
		// the fifth row is padding. The user's best, 500, is marked as selected and ranked 1.
		for (int score : new int[] { 300, 500, 100, 200 }) {
			submit(score, 2);
		}
		assertEquals("1 Player", row(0).nameInfo);
		assertEquals("500", row(0).scoreInfo);
		assertEquals(1, row(0).isSel);
		assertEquals(R.drawable.local_bg_cup1, row(0).imgRes);
		assertEquals(R.drawable.local_bg_cup2, row(1).imgRes);
		assertEquals(R.drawable.local_bg_cup3, row(2).imgRes);
		assertEquals("4 Player", row(3).nameInfo);
		assertEquals(R.drawable.local_bg_cup0, row(3).imgRes);
		assertEquals("", row(4).nameInfo);
		assertEquals(View.VISIBLE, visibility(R.id.layerUserInfo));
		assertEquals("Your ranking: 1", text(R.id.txtUserRanking));
		assertEquals("500", text(R.id.txtUserScore));
	}

	@Test
	public void tabsReloadTheBoardForTheirListAndMode() {
		submit(700, 3);
		// Moving the clock 25 hours puts the 700 score past the 24-hour window, so the 24h tab
		// lists only 400, while the history tab lists both.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
		submit(400, 3);

		click(R.id.btn24h);
		assertEquals("400", row(0).scoreInfo);
		assertEquals("", row(1).nameInfo);
		click(R.id.btnHistory);
		assertEquals("700", row(0).scoreInfo);
		assertEquals("400", row(1).scoreInfo);
		click(R.id.btnGroup1);
		assertEquals(app.getString(R.string.no_items_1), text(R.id.txtNoItems));
		click(R.id.btnGroup3);
		assertEquals("700", row(0).scoreInfo);
	}

	@Test
	public void tabSwitchedWhileTheRankingLoadsShowsTheNewTab() {
		submit(600, 4);
		// No idle here, so the 24h click cancels the pending history request, and the board must
		// still show the 24h result.
		board.findViewById(R.id.btnHistory).performClick();
		click(R.id.btn24h);
		assertEquals("600", row(0).scoreInfo);
		assertEquals("Your ranking: 1", text(R.id.txtUserRanking));
	}

	@Test
	public void prevAndNextShowOnlyWhereThereIsARange() {
		// Twelve scores of 1 to 12 make two pages of ten. The next page starts at rank 11 and
		// holds 2 and 1, so it shows two rows and hides Next (11 - 1 + 10 = 20 is not below 12).
		// Prev returns to rank max(1, 11 - 10) = 1, where 12 leads.
		for (int score = 1; score <= 12; score++) {
			submit(score, 1);
		}
		assertEquals(View.GONE, visibility(R.id.btnPrev));
		assertEquals(View.VISIBLE, visibility(R.id.btnNext));

		click(R.id.btnNext);
		assertEquals("11 Player", row(0).nameInfo);
		assertEquals("1", row(1).scoreInfo);
		assertEquals("", row(2).nameInfo);
		assertEquals(View.VISIBLE, visibility(R.id.btnPrev));
		assertEquals(View.GONE, visibility(R.id.btnNext));

		click(R.id.btnPrev);
		assertEquals("12", row(0).scoreInfo);
		assertEquals(View.GONE, visibility(R.id.btnPrev));
	}

	@Test
	public void offlineBoardSaysItCouldNotLoad() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the submission and the board's loads fail, so the board shows
		// the second no-items text and hides the profile button.
		shadowOf(manager).setActiveNetworkInfo(null);
		submit(900, 4);
		assertEquals(View.VISIBLE, visibility(R.id.layerNoItems));
		assertEquals(app.getString(R.string.no_items_2), text(R.id.txtNoItems));
		assertEquals(View.GONE, visibility(R.id.btnProfile));
	}

	@Test
	public void profileOpensWithUserNameAndCloseFinishes() {
		submit(50, 4);
		click(R.id.btnProfile);
		Intent intent = shadowOf(app).getNextStartedActivity();
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
		// The name comes from the stub session's single user, "Player".
		assertEquals("Player", ((TextView) profile.findViewById(R.id.txtProfileName)).getText().toString());

		click(R.id.btnClose);
		assertTrue(board.isFinishing());
	}
}
