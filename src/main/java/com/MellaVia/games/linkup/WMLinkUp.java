/*
 * Hosts the Cocos2d-x game in an Android activity and gives native game code static entry points
 * for version info, product lists, banner ads, scoreboards and coin purchases. The static fields
 * mContext, mHandler, rl and the two product tables are shared between those entry points and the
 * activity, so onCreate must run before any of them is called. Ad visibility, purchase setup and
 * purchases are posted to mHandler and run on the main thread. A purchase needs initIABEnv first:
 * it switches to the Ali product table and sets purchaseReady. Only then does purchaseTagItem run
 * an AliPay payment and report coins back through nativePaySuccess.
 */
package com.MellaVia.games.linkup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.MellaVia.games.scoremanager.ScoreboardActivity;
import com.MellaVia.games.utils.ShopItemInfo;
import com.alipay.android.app.sdk.AliPay;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.scoreloop.client.android.core.model.Score;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class WMLinkUp extends Cocos2dxActivity {
	private static final String TAG = "BuyChipsForIABActivity";
	private static final int RC_REQUEST = 10001; // arbitrary code for in-app billing,google
	private static final int RQF_PAY = 10002; // aliBilling

	/**
	 * HANDLER_LOAD_AD means different things to the two handlers: in mHandler it shows or hides
	 * the ad layout by arg1, and in mAdHandler it starts a fresh ad load.
	 */
	private static final int HANDLER_LOAD_AD = 0;
	private static final int HANDLER_SHOW_AD = 1;
	private static final int HANDLER_DISMISS_WAIT_DIALOG = 2; // IAB
	private static final int HANDLER_INITIAB = 3;
	private static final int HANDLER_INITIAB_FINISHED = 4;
	private static final int HANDLER_PURCHASE_TAGITEM = 5;
	/**
	 * Lets the timeout message act only while the wait dialog is still up, so a late timeout after
	 * a normal dismissal does nothing.
	 */
	private static boolean waitIsShow = false;
	private static boolean backKeyEvent = true;

	/**
	 * Counts consecutive failed ad loads; it is only logged and is reset to zero on a successful
	 * load.
	 */
	private static int adRetryTimes = 0;

	/**
	 * Selects the product table: 1 uses ProductsInfosAli and any other value uses ProductsInfos.
	 * onMMInitReady sets it to 1.
	 */
	public static int curPurchaseMode = 0; // 0:google 1:MM;

	/**
	 * Gates handlePurchaseTagItemMsg; it is cleared at the start of purchase init and set again
	 * once init reports ready.
	 */
	public static boolean purchaseReady = false;

	private Cocos2dxGLSurfaceView mGLView;
	public static AdMobHelper mAdMobHelper;

	public static boolean notSupportIAB = false; // make sure not support GooglePlay IAB

	// shop num ,,id,price(Google)
	public static ShopItemInfo[] ProductsInfos = { new ShopItemInfo("com.mellavia.linkup.coins1",
			0, 4000, "$0.99"), new ShopItemInfo("com.mellavia.linkup.coins2", 0, 9600, "$1.99"),
			new ShopItemInfo("com.mellavia.linkup.coins3", 0, 30000, "$4.99"),
			new ShopItemInfo("com.mellavia.linkup.coins4", 0, 66000, "$9.99"),
			new ShopItemInfo("com.mellavia.linkup.coins5", 0, 128000, "$14.99"),
			new ShopItemInfo("com.mellavia.linkup.coins6", 0, 260000, "$29.99")};

	// shop Ali
	public static ShopItemInfo[] ProductsInfosAli = { new ShopItemInfo("1200金币", 0, 1200, "2"),
			new ShopItemInfo("2800金币", 0, 2800, "4"), new ShopItemInfo("6000金币", 0, 6000, "8"),
			new ShopItemInfo("10000金币", 0, 10000, "10"),
			new ShopItemInfo("20000金币", 0, 20000, "16"),
			new ShopItemInfo("50000金币", 0, 50000, "30") };

	static { // 这里的目的主要是为了让程序先加载so库,不过可以使用同样的静态初始化方法来加载其它的java类。
		System.loadLibrary("cocos2dcpp");
	}
	private static ProgressDialog waitDialog;
	private static RelativeLayout rl;
	String orderId = "";
	String userId = "";
	/**
	 * goodsName and price are overwritten for each purchase in handlePurchaseTagItemMsg.
	 */
	String goodsName = "测试商品";
	float price = 0;
	String time = "";
	String goodsDesc = "";
	String notifyUrl = "";
	/**
	 * Kept current by mReceiver; a failed ad load schedules a retry only while this is true.
	 */
	private boolean netState = false;
	/**
	 * Static so the static entry points can reach the activity; it is null until onCreate runs.
	 */
	private static Context mContext;
	// Handler
	private static Handler mHandler;

	private boolean isLoadSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the starting network state, because mReceiver only updates netState when
		// connectivity changes.
		netState = HttpConnUtil.checkConState(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

		mContext = this;
		
		// Created on the main thread, so messages from the native-facing static methods run their
		// UI work there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_LOAD_AD:
					if (msg.arg1 == 1) { // make sure show ad
						rl.setVisibility(View.VISIBLE);
					} else {
						rl.setVisibility(View.GONE);
					}
					break;

				case HANDLER_DISMISS_WAIT_DIALOG:
					if (waitIsShow) {
						// stop waitDialog and set back key ok,IAB use it
						Toast.makeText(mContext, "Connection time out!", Toast.LENGTH_SHORT).show();
						// dismiss
						setWaitDialog(false);
						setBackKeyEvent(true);
					}

					break;

				case HANDLER_INITIAB:
					handleInitIABState();
					break;

				case HANDLER_PURCHASE_TAGITEM:
					// obj carries the product ID string that purchaseTagItem put in the message.
					handlePurchaseTagItemMsg(msg.obj.toString());
					break;

				default:
					break;
				}
			};
		};

		// Without GLES 2.0 the activity finishes before inflating the layout, so rl and
		// mAdMobHelper are never set.
		if (detectOpenGLES20()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			setContentView(R.layout.main);
			mContext = this;
			mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
			mGLView.setEGLContextClientVersion(2);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());

			// AdMob
			rl = (RelativeLayout) findViewById(R.id.ad_layout);
			// Starts hidden; showAdView(1) makes it visible.
			rl.setVisibility(View.GONE);

			mAdMobHelper = new AdMobHelper(this, rl);
			mAdMobHelper.init(AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			mAdMobHelper.setAlignment(0, -1);
			loadAdInfo();
		} else {
			Log.d("activity", "don't support gles2.0");
			this.finish();
		}
	}

	// Check if the device supports OpenGL ES 2.0.
	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
		// so 0x20000 is 2.0; a 3.0 device (0x30000) passes and 1.1 (0x10001) fails.
		return (info.reqGlEsVersion >= 0x20000);
	}
	
	
	public  void loadAdInfo()
	{
		// A new listener is built for every load, including each retry.
		AdListener adListener = new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				isLoadSuccess = true;
				/* Reset Ad Load and Retry times */
				adRetryTimes = 0;
				mAdMobHelper.setVisible(true);
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onLeaveApplication(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				Log.e("debug", "ad failed:" + errorCode.toString());
				isLoadSuccess = false;
				// Offline failures only count the attempt and schedule no retry.
				adRetryTimes++;
				
				if (netState) {
					/* Retry loading the ad in a minute */
					mAdHandler.sendEmptyMessageDelayed(HANDLER_LOAD_AD, 60000);
					Log.e("debug", "resending...");
				}
			}

			@Override
			public void onDismissScreen(Ad ad) {
			}
		};
		
		Log.e("debug", "Trying loading ad " + adRetryTimes);
		mAdMobHelper.loadAd(adListener);
	}
	

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Get rid of the transparent part of the frame buffer
		// 主要是为了调用EGLConfigChooser函数。
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static String getVersion() {
		PackageManager packageManager = mContext.getPackageManager();
		String version;
		try {
			version = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to a fixed version string when the package lookup fails.
			version = "1.0.0";
		}

		return version;
	}

	public static int getIapSupport() {
		return 0;
	}

	public static String getRateUrl() {
		return "";
	}

	/**
	 * Builds "num,productID,price" records joined by "|" from the active table. Two Ali items give
	 * "n1,id1,RMB p1|n2,id2,RMB p2". Returns an empty string if no entries qualify.
	 */
	public static String getProductsListStr() {
		String resStr = "";
		int nCurValidCount = 0;
		if (curPurchaseMode == 1) {
			for (int i = 0; i < ProductsInfosAli.length; i++) { // ali pay mode
				ShopItemInfo tagPrd = ProductsInfosAli[i];

				if (i > 0) {
					resStr = resStr + "|";
				}

				resStr = resStr + tagPrd.shopItemNum + "," + tagPrd.productID + "," + "RMB "
						+ tagPrd.priceStr;
			}
		} else {// Google IAB will skip not real item of store,like ad free etc.
			for (int i = 0; i < ProductsInfos.length; i++) {
				ShopItemInfo tagPrd = ProductsInfos[i];

				if (tagPrd.isValied) {
					// Keys the separator on nCurValidCount rather than i, so skipped invalid items
					// leave no leading or doubled "|".
					if (nCurValidCount > 0) {
						resStr = resStr + "|";
					}

					// like 1,android.test.purchased,$0.99
					resStr = resStr + tagPrd.shopItemNum + "," + tagPrd.productID + ","
							+ tagPrd.priceStr;

					nCurValidCount++;
				}
			}
		}

		return resStr;
	}

	/**
	 * Matches on the trimmed product ID, ignoring case, in the table picked by curPurchaseMode. It
	 * returns null when nothing matches, and pID must not be null.
	 */
	public static ShopItemInfo getTagShopItem(String pID) {
		ShopItemInfo tagPrd;
		if (curPurchaseMode == 1) { // ali pay mode
			for (int i = 0; i < ProductsInfosAli.length; i++) {
				tagPrd = ProductsInfosAli[i];
				if (tagPrd.productID.trim().compareToIgnoreCase(pID.trim()) == 0) {
					return tagPrd;
				}
			}
		} else {
			for (int i = 0; i < ProductsInfos.length; i++) {
				tagPrd = ProductsInfos[i];
				if (tagPrd.productID.trim().compareToIgnoreCase(pID.trim()) == 0) {
					return tagPrd;
				}
			}
		}

		return null;
	}

	public static void openURL(String url) {
		Intent recommendUrl = new Intent(Intent.ACTION_VIEW);
		// A null or empty URL does nothing.
		if (url != null && !"".equals(url)) {
			recommendUrl.setData(Uri.parse(url));
			mContext.startActivity(recommendUrl);
		}
	}

	/**
	 * Posts the request, since rl is a view; 1 shows the layout and any other value hides it.
	 */
	public static void showAdView(int states) {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOAD_AD;
		msg.arg1 = states;
		mHandler.sendMessage(msg);
	}

	public static void openScoreboardAct() // GamePlayScoreBoard
	{
		Intent intentSB = new Intent(mContext, ScoreboardActivity.class);
		// Opens the scoreboard with fixed extras: METHOD 0, MODE 4, SCORE 0.
		intentSB.putExtra("METHOD", 0);
		intentSB.putExtra("MODE", 4);
		intentSB.putExtra("SCORE", 0);

		mContext.startActivity(intentSB);
	}

	public static void submitScore(int nScore, int mode) // submit score to scoreboard
	{
		Score score = new Score(Double.valueOf(nScore), null);
		score.setMode(mode);

		// enter into GamePlayScoreBoard
		Intent intentSB = new Intent(mContext, ScoreboardActivity.class);
		// METHOD 1 with the caller's mode and score, in contrast to openScoreboardAct's METHOD 0.
		intentSB.putExtra("METHOD", 1);
		intentSB.putExtra("MODE", mode);
		intentSB.putExtra("SCORE", nScore);

		mContext.startActivity(intentSB);
	}

	// make sure coins canbe got when pay finished
	public static void payFinish(boolean result, String pID) {
		ShopItemInfo tagItem = getTagShopItem(pID);
		// An unknown ID only logs; no coins are given and no failure toast is shown.
		if (tagItem == null) {
			Log.d(TAG, "couldn't get tag ID:" + pID);
			return;
		}

		if (result) {
			// 直接加钱
			Log.d(TAG, "getmoney coins " + tagItem.shopItemNum);
			// Native code receives the item's id and its coin count.
			nativePaySuccess(tagItem.shopItemId, tagItem.shopItemNum);
		} else {
			// 冲值失败
			Toast.makeText(mContext, R.string.pay_purchase_failed, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean setBackKeyEvent(boolean keyEvent) {
		backKeyEvent = keyEvent;
		return backKeyEvent;
	}

	/**
	 * Each show creates a new dialog. Dismissing only touches the last one and tolerates a dialog
	 * that was never shown.
	 */
	public static void setWaitDialog(boolean isShow) {
		if (isShow)
		{
			waitIsShow = true;
			waitDialog = ProgressDialog.show(mContext, "", mContext
					.getString(R.string.pd_wait_message));
			waitDialog.setCancelable(false);
		} else {
			waitIsShow = false;
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		}
	}

	/** Dismiss progress dialog. */
	public void dismissProgressDialog() {
		setWaitDialog(false);
		setBackKeyEvent(true);
	}

	/**
	 * Runs on the main thread through HANDLER_INITIAB. It clears purchaseReady and blocks back
	 * while init runs.
	 */
	private void handleInitIABState() {
		purchaseReady = false;

		setWaitDialog(true);
		setBackKeyEvent(false); // disable back

		Log.d(TAG, "start MM pay mode");
		// Init finishes synchronously, so purchaseReady is true again before this method returns.
		onMMInitReady();
	}

	public void onMMInitReady() {
		curPurchaseMode = 1; // alipay sdk mode
		// Tells native code purchases are available, then marks Java-side readiness.
		nativeIABReady(1);
		purchaseReady = true;
	}

	public static void initIABEnv() {
		Message msg = Message.obtain();
		msg.what = HANDLER_INITIAB;
		mHandler.sendMessage(msg);
	}

	public static void purchaseTagItem(String pID) {
		Message msg = Message.obtain();
		msg.obj = pID;
		msg.what = HANDLER_PURCHASE_TAGITEM;
		mHandler.sendMessage(msg);
	}

	private void handlePurchaseTagItemMsg(String pID) {
		final ShopItemInfo tagItem = getTagShopItem(pID);
		if (purchaseReady && tagItem != null) {
			goodsName = tagItem.productID;
			// In the shown code purchaseReady becomes true only after curPurchaseMode is set to 1.
			// tagItem therefore comes from the Ali table, whose plain numeric prices such as "2"
			// parse as floats.
			price = Float.parseFloat(tagItem.priceStr);
			// The boolean from pay decides in payFinish whether coins are credited or a failure
			// toast is shown.
			payFinish(new AliPay(this).pay(goodsName, price), pID);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		// Drops any pending ad retry so loadAdInfo does not run after the activity is destroyed.
		mAdHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public static native void nativeIABReady(int mark); // init is success ->use it

	public static native void nativePaySuccess(int itemId, int itemNum);
	/**
	 * HANDLER_SHOW_AD toggles the banner through AdMobHelper, with 1 meaning visible.
	 */
	private Handler mAdHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == HANDLER_LOAD_AD) {
				loadAdInfo();
			} else if (message.what == HANDLER_SHOW_AD) {
				if (message.arg1 == 1) {
					mAdMobHelper.setVisible(true);
				} else {
					mAdMobHelper.setVisible(false);
				}
			}
		}
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the active network on each connectivity change; no network, or one not
			// available, sets netState false.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo network = manager.getActiveNetworkInfo();
				if (network != null && network.isAvailable()) {
					netState = true;
				} else {
					netState = false;
				}
			}
		}
	};
}
