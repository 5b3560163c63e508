/*
 * Data holder for one shop entry: the store product ID, the in-game item id and count, and a price
 * string.
 */
package com.MellaVia.games.utils;

public class ShopItemInfo {
	public String productID;
	public int shopItemId;
	public int shopItemNum;
	public String priceStr;
	public boolean isValied = true; // false: not a real item of the store

	/**
	 * isValied is not a parameter, so each new item starts valid.
	 */
	public ShopItemInfo(String productID, int shopItemId, int shopItemNum, String priceStr) {
		this.productID = productID;
		this.shopItemId = shopItemId;
		this.shopItemNum = shopItemNum;
		this.priceStr = priceStr;
	}
}
