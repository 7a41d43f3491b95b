/*
 * Keeps one purchase with its raw JSON and signature, parsing the JSON once in the constructor for
 * the product id and token; IabHelper builds it after the signature verifies and consumes it by
 * the token.
 */
package com.king.store.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its type, its JSON and the store's signature of that JSON.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mSku = json.optString("productId");
		// Uses "token" when present and otherwise "purchaseToken"; missing fields become empty
		// strings, so only JSON that does not parse throws.
		mToken = json.optString("token", json.optString("purchaseToken"));
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}
}
