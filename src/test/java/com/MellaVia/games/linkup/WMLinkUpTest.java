/*
 * Robolectric tests of the game's main activity, WMLinkUp, on a simulated device. Each test builds
 * it after setting the GL ES version the device reports, then checks its GL view and ad banner,
 * the ad retry timing, purchase item lookups, the Alipay payment flow, and the intents it starts
 * for URLs and the scoreboard. Static purchase state on WMLinkUp and the Alipay stub's paid flag
 * are reset before every test, because static fields keep their values across tests. Posted
 * main-looper work runs only when a test idles. The activity's behaviour is read by counting
 * ShadowLog messages by prefix.
 */
package com.MellaVia.games.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.MellaVia.games.scoremanager.ScoreboardActivity;
import com.alipay.android.app.sdk.AliPay;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WMLinkUpTest {
	/**
	 * The shadow of this application records the receivers registered on it and the activities
	 * started from it, which several tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<WMLinkUp> controller;
	private WMLinkUp activity;

	/**
	 * Statics are reset before the activity is built, so its creation sees purchase mode 0 and no
	 * ready purchase. 0x20000 reports GL ES 2.0: the major version sits in the upper 16 bits.
	 */
	@Before
	public void startOnGles20Device() {
		WMLinkUp.curPurchaseMode = 0;
		WMLinkUp.purchaseReady = false;
		AliPay.setPaid(false);
		start(0x20000);
	}

	/**
	 * The configuration must be set on the ActivityManager shadow before setup(), because setup
	 * runs onCreate, and finishesWithoutGles20 shows the version is already acted on by then. Each
	 * call replaces controller and activity; an earlier activity is left as it was.
	 */
	private void start(int reqGlEsVersion) {
		controller = Robolectric.buildActivity(WMLinkUp.class);
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = reqGlEsVersion;
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		activity = controller.setup().get();
	}

	/**
	 * Runs only the tasks already due on the paused main looper without moving its clock, so work
	 * delayed into the future needs idleFor instead.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RelativeLayout adLayout() {
		return (RelativeLayout) activity.findViewById(R.id.ad_layout);
	}

	/**
	 * Counts every captured log line that starts with the prefix, whatever its tag. For example,
	 * "resending..." also matches any longer message that begins with those words.
	 */
	private int logged(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			count += item.msg.startsWith(message) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void startsWithGlViewRendererAndAdLayoutThenUnregistersOnDestroy() {
		View glView = activity.findViewById(R.id.game_gl_surfaceview);
		// The renderer field is private in the GL view, so it is read by reflection.
		assertNotNull(ReflectionHelpers.getField(glView, "mRenderer"));
		assertEquals(View.GONE, adLayout().getVisibility());
		// The single child of the ad layout is the banner view.
		assertEquals(1, adLayout().getChildCount());
		assertFalse(activity.isFinishing());
		// One connectivity receiver is registered while the activity lives, and none remain after
		// destroy.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());

		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
	}

	@Test
	public void finishesWithoutGles20() {
		start(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerShownWhenReceivedAndAdLayoutFollowsShowAdView() {
		// The banner is visible straight after setup, so the stub's posted ad answer has run by
		// then.
		assertEquals(View.VISIBLE, adLayout().getChildAt(0).getVisibility());

		// Idling after each call lets any work it posts run before the visibility check; argument
		// 1 shows the ad layout and 0 hides it.
		WMLinkUp.showAdView(1);
		idle();
		assertEquals(View.VISIBLE, adLayout().getVisibility());
		WMLinkUp.showAdView(0);
		idle();
		assertEquals(View.GONE, adLayout().getVisibility());
	}

	@Test
	public void failedAdRetriedAMinuteLaterOnlyWhileOnline() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline start.
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		// A fresh activity created while offline logs one NETWORK_ERROR failure and schedules no
		// resend, because it knows it is offline.
		start(0x20000);
		assertEquals(1, logged("ad failed:NETWORK_ERROR"));
		assertEquals(0, logged("resending..."));

		shadowOf(manager).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The activity still believes it is online, so the failing load counts as a failure while
		// online.
		shadowOf(manager).setActiveNetworkInfo(null); // lost again, with no broadcast yet
		activity.loadAdInfo();
		idle();
		assertEquals(1, logged("resending..."));
		int tries = logged("Trying loading ad");
		// The retry comes at exactly 60 seconds: nothing new at 59 s, and one more load attempt
		// after the next second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(tries, logged("Trying loading ad"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(tries + 1, logged("Trying loading ad"));
	}

	@Test
	public void versionIsTheManifests() {
		assertEquals("1.1", WMLinkUp.getVersion());
	}

	@Test
	public void productsListsValidGoogleItemsThenAliItemsAfterInit() {
		assertTrue(WMLinkUp.getProductsListStr().startsWith("4000,com.mellavia.linkup.coins1,$0.99|9600,"));
		// ProductsInfos is static and shared with other tests, so the finally block restores it.
		// With the first item marked invalid, the list starts at coins2 instead.
		WMLinkUp.ProductsInfos[0].isValied = false;
		try {
			assertTrue(WMLinkUp.getProductsListStr().startsWith("9600,com.mellavia.linkup.coins2,$1.99|"));
		} finally {
			WMLinkUp.ProductsInfos[0].isValied = true;
		}

		WMLinkUp.initIABEnv();
		idle();
		// After initIABEnv, the list switches to the Alipay items, priced in RMB, in the same
		// coins,tag,price form joined by "|".
		assertTrue(WMLinkUp.getProductsListStr().startsWith("1200,1200金币,RMB 2|2800,"));
		assertTrue(WMLinkUp.getProductsListStr().endsWith("|50000,50000金币,RMB 30"));
	}

	@Test
	public void tagShopItemMatchesTrimmedAnyCaseInCurrentMode() {
		// The tag "  COM.MellaVia.linkup.COINS2 " still finds the 9600 item, so the lookup trims
		// and ignores case. It searches only the items of curPurchaseMode: an Alipay tag misses in
		// mode 0, and a Google tag misses in mode 1.
		assertEquals(9600, WMLinkUp.getTagShopItem("  COM.MellaVia.linkup.COINS2 ").shopItemNum);
		assertNull(WMLinkUp.getTagShopItem("2800金币"));
		WMLinkUp.curPurchaseMode = 1;
		assertEquals(2800, WMLinkUp.getTagShopItem("2800金币").shopItemNum);
		assertNull(WMLinkUp.getTagShopItem("com.mellavia.linkup.coins2"));
	}

	@Test
	public void initIABEnvShowsWaitDialogDisablesBackAndReadiesAliPurchases() {
		WMLinkUp.initIABEnv();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// backKeyEvent is a private static, read by reflection; it stays false while the wait
		// dialog shows.
		assertFalse((Boolean) ReflectionHelpers.getStaticField(WMLinkUp.class, "backKeyEvent"));
		assertEquals(1, WMLinkUp.curPurchaseMode);
		assertTrue(WMLinkUp.purchaseReady);

		activity.dismissProgressDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue((Boolean) ReflectionHelpers.getStaticField(WMLinkUp.class, "backKeyEvent"));
	}

	@Test
	public void payFinishGivesCoinsWhenPaidToastsWhenUnpaidAndOnlyLogsUnknownItems() {
		// A paid coins3 purchase logs 30000 coins without a toast; an unknown tag is only logged;
		// an unpaid purchase shows the failure toast.
		WMLinkUp.payFinish(true, "com.mellavia.linkup.coins3");
		assertEquals(1, logged("getmoney coins 30000"));
		assertNull(ShadowToast.getLatestToast());

		WMLinkUp.payFinish(true, "coins7");
		assertEquals(1, logged("couldn't get tag ID:coins7"));
		assertNull(ShadowToast.getLatestToast());

		WMLinkUp.payFinish(false, "com.mellavia.linkup.coins3");
		assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseGoesToAlipayOnlyWhenReadyForAKnownItem() {
		// Before initIABEnv, purchaseReady is false, and the purchase shows nothing.
		WMLinkUp.purchaseTagItem("com.mellavia.linkup.coins1");
		idle();
		assertNull(ShadowToast.getLatestToast());

		WMLinkUp.initIABEnv();
		WMLinkUp.purchaseTagItem("2800金币");
		idle();
		assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, logged("getmoney coins 2800"));

		AliPay.setPaid(true);
		// The leading space is trimmed, so 2800 coins are given. The unknown "9999金币" logs nothing
		// and adds no toast; the one toast counted is the earlier failure.
		WMLinkUp.purchaseTagItem(" 2800金币");
		WMLinkUp.purchaseTagItem("9999金币");
		idle();
		assertEquals(1, logged("getmoney coins 2800"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0, logged("couldn't get tag ID:9999金币"));
	}

	@Test
	public void openURLViewsANonEmptyUrlOnly() {
		// An empty URL starts no activity.
		WMLinkUp.openURL("");
		assertNull(shadowOf(app).getNextStartedActivity());
		WMLinkUp.openURL("http://example.com/linkup");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/linkup", intent.getDataString());
	}

	@Test
	public void scoreboardOpensWithMethodModeAndScore() {
		WMLinkUp.openScoreboardAct();
		Intent board = shadowOf(app).getNextStartedActivity();
		assertEquals(ScoreboardActivity.class.getName(), board.getComponent().getClassName());
		// The -1 defaults tell a missing extra from a real 0. The board opens with METHOD 0 and
		// MODE 4; a submission uses METHOD 1 with the given mode and score.
		assertEquals(0, board.getIntExtra("METHOD", -1));
		assertEquals(4, board.getIntExtra("MODE", -1));

		WMLinkUp.submitScore(1234, 2);
		Intent submit = shadowOf(app).getNextStartedActivity();
		assertEquals(1, submit.getIntExtra("METHOD", -1));
		assertEquals(2, submit.getIntExtra("MODE", -1));
		assertEquals(1234, submit.getIntExtra("SCORE", -1));
	}
}
