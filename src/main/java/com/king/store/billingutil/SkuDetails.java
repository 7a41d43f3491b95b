/*
 * Keeps one product's raw JSON and reads its product id and price from it once, in the
 * constructor.
 */
package com.king.store.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it, with the JSON the store gave.
 */
public class SkuDetails {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String itemType, String json) throws JSONException {
		mItemType = itemType;
		mOriginalJson = json;
		JSONObject object = new JSONObject(json);
		// productId is required: when it is absent getString throws JSONException, which fails the
		// whole query in IabHelper, while a missing price becomes an empty string.
		mSku = object.getString("productId");
		mPrice = object.optString("price");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
