// Stand-in for the Alipay SDK, which is not here: no payment is made. It takes the order and answers
// unpaid; only a test's own call to setPaid may make it answer paid.
package com.alipay.android.app.sdk;

import android.app.Activity;

public class AliPay {
	private static boolean paid = false;

	public AliPay(Activity activity) {
	}

	public boolean pay(String goodsName, float price) {
		return paid;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
