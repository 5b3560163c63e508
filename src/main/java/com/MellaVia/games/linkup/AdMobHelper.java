/*
 * Puts one AdMob banner into a RelativeLayout that the caller supplies. Call init first, because
 * it creates the view that setAlignment, loadAd and setVisible use; before init, those calls fail
 * on a null view. The banner starts hidden, and the caller shows it with setVisible.
 */
package com.MellaVia.games.linkup;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdMobHelper {
	private Activity mActivity;
	private RelativeLayout mLayout;
	private AdView mAdView;

	public AdMobHelper(Activity activity, RelativeLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}

	// make the banner, hidden until an ad is received
	public void init(AdSize adSize, String publisherId) {
		mAdView = new AdView(mActivity, adSize, publisherId);
		mAdView.setVisibility(View.GONE);
		mLayout.addView(mAdView);
	}

	// h: -1 left, 0 centre, 1 right; v: -1 top, 0 centre, 1 bottom
	public void setAlignment(int h, int v) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only the sign of each argument matters: setAlignment(1, -1) adds ALIGN_PARENT_RIGHT and
		// ALIGN_PARENT_TOP, which is the top-right corner, and 5 acts like 1.
		params.addRule(h < 0 ? RelativeLayout.ALIGN_PARENT_LEFT
				: h > 0 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(v < 0 ? RelativeLayout.ALIGN_PARENT_TOP
				: v > 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
		mAdView.setLayoutParams(params);
	}

	public void loadAd(AdListener adListener) {
		mAdView.setAdListener(adListener);
		mAdView.loadAd(new AdRequest());
	}

	public void setVisible(boolean visible) {
		// GONE, not INVISIBLE, so a hidden banner takes no room in the layout.
		mAdView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
