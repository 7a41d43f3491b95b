/*
 * Tests the billing bridge against a PlayBillingService subclass that is bound as the store's
 * billing service. The shadow of GoogleInAppBilling replaces its four static result callbacks with
 * recorders that each append one line to calls. await idles the main looper until enough lines
 * arrive, so each test compares ordered strings. Product details are requested in batches; Store
 * logs each batch size and can rewrite the response code of the second batch.
 */
package com.king.googleiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleInAppBillingTest.ShadowGoogleInAppBilling.class)
public class GoogleInAppBillingTest {
    /**
     * Shared by the static shadow callbacks and the test; synchronized because callbacks may run
     * off the test thread while await polls it. Cleared in setUp and by each await.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static String codeOf(Bundle bundle) {
        // Prints the response code in whatever type it was stored as, or "null" when there is no
        // bundle.
        return bundle == null ? "null" : String.valueOf(bundle.get("RESPONSE_CODE"));
    }

    @Implements(GoogleInAppBilling.class)
    public static class ShadowGoogleInAppBilling {
        @Implementation
        protected static void onGetPurchases(Exception e, Bundle purchases, long ref) {
            // Logs the reference, the code, and either the exception when no bundle came or the
            // item list and continuation token.
            calls.add(ref + " purchases " + codeOf(purchases) + " " + (purchases == null ? e
                    : purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") + " " + purchases.getString("INAPP_CONTINUATION_TOKEN")));
        }

        @Implementation
        protected static void onGetSkuDetails(Exception e, Bundle details, long ref) {
            List<String> list = details == null ? null : details.getStringArrayList("DETAILS_LIST");
            // Logs the reference, the code and the number of details, null when there is no list.
            calls.add(ref + " details " + codeOf(details) + " " + (list == null ? null : list.size()));
        }

        @Implementation
        protected static void onPurchaseResult(Exception e, int resultCode, Intent data) {
            // Logs the result code and either the exception or the reply's code and purchase data;
            // this callback gets no reference.
            calls.add("purchase " + resultCode + " " + (data == null ? e : data.getExtras().get("RESPONSE_CODE") + " "
                    + data.getStringExtra("INAPP_PURCHASE_DATA")));
        }

        @Implementation
        protected static void onConsumePurchase(Exception e, int response, long ref) {
            calls.add(ref + " consume " + response);
        }
    }

    private Activity activity;
    /**
     * Sizes of the id lists the store was asked for, in order; Store finds the second batch by
     * this list's size.
     */
    private final List<Integer> batches = Collections.synchronizedList(new ArrayList<>());

    /** The stand-in store, answering the second batch of product ids with a failure or a Long code. */
    private class Store extends PlayBillingService {
        private final Object mSecondBatchCode;

        Store(Context context, Object secondBatchCode) {
            super(context);
            mSecondBatchCode = secondBatchCode;
            // Only sku0 to sku24 exist, so asking for 45 ids returns 25 details.
            for (int i = 0; i < 25; i++) {
                addProduct("sku" + i, "inapp", "{\"productId\":\"sku" + i + "\"}");
            }
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle details = super.getSkuDetails(apiVersion, packageName, type, skusBundle);
            batches.add(skusBundle.getStringArrayList("ITEM_ID_LIST").size());
            // Only the second call is changed, and the code is written as a Long or an Integer
            // according to the constructor argument's type; 0 lets it pass and 6 makes it fail.
            if (batches.size() == 2 && mSecondBatchCode instanceof Long) {
                details.putLong("RESPONSE_CODE", (Long) mSecondBatchCode);
            } else if (batches.size() == 2) {
                details.putInt("RESPONSE_CODE", (Integer) mSecondBatchCode);
            }
            return details;
        }
    }

    @Before
    public void setUp() {
        calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GoogleInAppBilling connected(PlayBillingService store) {
        // The intent used to look up the billing service; binding it returns the given store under
        // a fixed component name.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), store);
        GoogleInAppBilling billing = new GoogleInAppBilling(activity);
        assertTrue(billing.connect());
        // Runs the pending service connection so that the billing object is bound before any call.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    private static List<String> await(int count) throws InterruptedException {
        // Idles every 10 ms until count lines have arrived or 5 s have passed, then returns the
        // lines and clears them; with a count of 0 it still idles once, which shows that nothing
        // arrived.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (calls.size() < count && System.currentTimeMillis() < end);
        List<String> seen = new ArrayList<>(calls);
        calls.clear();
        return seen;
    }

    private static ArrayList<String> skus(int count) {
        ArrayList<String> skus = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            skus.add("sku" + i);
        }
        return skus;
    }

    @Test
    public void queriesBuysConsumesAndListsThroughTheStore() throws Exception {
        PlayBillingService store = new Store(activity, 0);
        GoogleInAppBilling billing = connected(store);
        String pkg = activity.getPackageName();

        billing.getSkuDetails(3, pkg, "inapp", skus(45), 1);
        // 45 ids go out as batches of 20, 20 and 5, and the single callback carries all 25 known
        // details.
        assertEquals(List.of("1 details 0 25"), await(1));
        assertEquals(List.of(20, 20, 5), batches);

        billing.purchase(3, pkg, "sku1", "inapp", "payload");
        assertEquals(List.of(), await(0));
        // The purchase is launched through an intent sender under this request code; no line
        // appears until the result.
        assertEquals(32749, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Only results for that request code reach the purchase callback, so the one with code 1
        // adds no line; -1 is Activity.RESULT_OK, and the Long 0 code is read back.
        GoogleInAppBilling.onActivityResult(32749, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0L).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"sku1\"}"));
        GoogleInAppBilling.onActivityResult(1, Activity.RESULT_OK, new Intent());
        // An unknown product is answered with code 4 in the reply and no purchase data.
        billing.purchase(3, pkg, "unknown", "inapp", "payload");
        assertEquals(List.of("purchase -1 0 {\"productId\":\"sku1\"}", "purchase 0 4 null"), await(2));

        for (int i = 0; i < 3; i++) {
            store.addPurchase("inapp", "sku" + i, "token" + i, "{\"productId\":\"sku" + i + "\"}", "signature");
        }
        // An empty continuation starts the list: the first page holds sku0 and sku1 and returns
        // "2", which the next call passes to get sku2 and no further token.
        billing.getPurchases(3, pkg, "inapp", "", 2);
        assertEquals(List.of("2 purchases 0 [sku0, sku1] 2"), await(1));
        billing.getPurchases(3, pkg, "inapp", "2", 3);
        assertEquals(List.of("3 purchases 0 [sku2] null"), await(1));
        billing.consumePurchase(3, pkg, "token2", 4);
        assertEquals(List.of("4 consume 0"), await(1));
        // Consuming the same token twice gives 0 the first time and 8 the second.
        billing.consumePurchase(3, pkg, "token2", 5);
        assertEquals(List.of("5 consume 8"), await(1));

        billing.disconnect();
        // disconnect unbinds the single connection; a later call answers code 2 with no details
        // list.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        billing.getSkuDetails(3, pkg, "inapp", skus(1), 6);
        assertEquals(List.of("6 details 2 null"), await(1));
    }

    @Test
    public void aFailingLaterBatchReportsThePartialDetailsAndALongCodeReadsAsAnInt() throws Exception {
        GoogleInAppBilling billing = connected(new Store(activity, 6));
        billing.getSkuDetails(3, activity.getPackageName(), "inapp", skus(45), 7);
        // The second batch fails with 6, yet the callback reports code 0 with the 20 details of
        // the first batch.
        assertEquals(List.of("7 details 0 20"), await(1));

        batches.clear();
        billing = connected(new Store(activity, 0L));
        billing.getSkuDetails(3, activity.getPackageName(), "inapp", skus(45), 8);
        // A Long 0 in the second batch is accepted like an int 0, so all 25 details arrive.
        assertEquals(List.of("8 details 0 25"), await(1));
    }

    @Test
    public void withoutTheServiceEveryCallAnswersUnavailable() throws Exception {
        GoogleInAppBilling billing = new GoogleInAppBilling(activity);
        String pkg = activity.getPackageName();
        billing.getSkuDetails(3, pkg, "inapp", skus(3), 1);
        billing.purchase(3, pkg, "sku1", "inapp", "");
        billing.consumePurchase(3, pkg, "token", 2);
        billing.getPurchases(3, pkg, "inapp", "", 3);
        List<String> seen = await(4);
        // With no bound service, the four callbacks may arrive in any order, so they are sorted
        // before the comparison; each carries code 2.
        Collections.sort(seen);
        assertEquals(List.of("1 details 2 null", "2 consume 2", "3 purchases 2 null null", "purchase 0 2 null"), seen);
    }
}
