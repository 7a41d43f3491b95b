// Stand-in for the Play Store's billing service, which is not rebuilt here. It answers as an
// unpaid store: it sells only the products that a test gives it, owns only the purchases that a
// test adds, and a purchase screen it hands out is answered by whoever stands for that screen,
// never by the store itself.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    // Purchases a page of getPurchases holds; the continuation token is the index of the next.
    public static final int PAGE_SIZE = 2;

    private final Context mContext;
    // sku -> {type, details JSON}
    private final Map<String, String[]> mProducts = new LinkedHashMap<>();
    // {type, sku, token, purchase JSON, signature}
    private final List<String[]> mPurchases = new ArrayList<>();

    public PlayBillingService(Context context) {
        mContext = context;
    }

    public synchronized void addProduct(String sku, String type, String detailsJson) {
        mProducts.put(sku, new String[] {type, detailsJson});
    }

    public synchronized void addPurchase(String type, String sku, String token, String purchaseJson, String signature) {
        mPurchases.add(new String[] {type, sku, token, purchaseJson, signature});
    }

    private static boolean supported(int apiVersion, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type));
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return supported(apiVersion, type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (!supported(apiVersion, type) || skus == null || skus.size() > 20) {
            return answer(RESULT_DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            String[] product = mProducts.get(sku);
            if (product != null && product[0].equals(type)) {
                details.add(product[1]);
            }
        }
        Bundle bundle = answer(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private String[] owned(String sku) {
        for (String[] purchase : mPurchases) {
            if (purchase[1].equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!supported(apiVersion, type)) {
            return answer(RESULT_DEVELOPER_ERROR);
        }
        String[] product = mProducts.get(sku);
        if (product == null || !product[0].equals(type)) {
            return answer(RESULT_ITEM_UNAVAILABLE);
        }
        if (owned(sku) != null) {
            return answer(RESULT_ITEM_ALREADY_OWNED);
        }
        Intent screen = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("type", type)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = answer(RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (!supported(apiVersion, type)) {
            return answer(RESULT_DEVELOPER_ERROR);
        }
        List<String[]> ofType = new ArrayList<>();
        for (String[] purchase : mPurchases) {
            if (purchase[0].equals(type)) {
                ofType.add(purchase);
            }
        }
        int start = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        int end = Math.min(ofType.size(), start + PAGE_SIZE);
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] purchase : ofType.subList(start, end)) {
            skus.add(purchase[1]);
            data.add(purchase[3]);
            signatures.add(purchase[4]);
        }
        Bundle bundle = answer(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        if (end < ofType.size()) {
            bundle.putString("INAPP_CONTINUATION_TOKEN", Integer.toString(end));
        }
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String[] purchase : mPurchases) {
            if (purchase[2].equals(purchaseToken) && purchase[0].equals("inapp")) {
                mPurchases.remove(purchase);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
