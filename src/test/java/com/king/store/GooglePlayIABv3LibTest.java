/*
 * Drives the billing library against a billing service bound through Robolectric, with a shadow
 * that turns each library callback into one text line in the shared calls list. Each test calls a
 * library method, then calls drain, which idles the main looper and runs the library's update
 * until enough lines appear, and compares those lines. Purchases are signed with a key pair made
 * once per class load, so data signed by sign passes the library's check and signatures over other
 * text do not, as the tests expect. The static helpers are also imported by the module test in
 * another package.
 */
package com.king.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayBillingService;
import com.king.store.billingutil.Purchase;
import com.king.store.billingutil.SkuDetails;
import com.ralririo.trainbillionaire.UnityMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The shadow named in Config covers the library's callbacks for every test in this class, so
 * results become lines in calls instead of running the library's own callback code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayIABv3LibTest.ShadowLib.class)
public class GooglePlayIABv3LibTest {
    /**
     * Wrapped with synchronizedList so that appends from any thread and the size checks and copy
     * in drain all go through one lock.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Renders a purchase as type:sku, for example inapp:gold, and a missing purchase as null, so
     * failed results can be compared as plain text.
     */
    public static String describe(Purchase purchase) {
        return purchase == null ? "null" : purchase.getItemType() + ":" + purchase.getSku();
    }

    /**
     * Each method replaces the same-named callback on the library and records the callback's kind,
     * its result code and what it carried.
     */
    @Implements(GooglePlayIABv3Lib.class)
    public static class ShadowLib {
        @Implementation protected void onSetupFinished(int result, int response) { calls.add("setup " + result + " " + response); }
        /**
         * Lists each returned sku as sku=price in array order; querying gold, vip and none records
         * details 0 gold=0.99 vip=4.99, so an unsold sku leaves no entry.
         */
        @Implementation protected void onQuerySkuDetailsFinished(int result, SkuDetails[] skuInfo) {
            StringBuilder skus = new StringBuilder();
            for (SkuDetails details : skuInfo) {
                skus.append(" ").append(details.getSku()).append("=").append(details.getPrice());
            }
            calls.add("details " + result + skus);
        }
        @Implementation protected void onPurchasesUpdated() { calls.add("updated"); }
        @Implementation protected void onPurchaseFinished(int result, Purchase info) { calls.add("purchase " + result + " " + describe(info)); }
        @Implementation protected void onQueryPurchasesFinished(int result, Purchase[] orders) {
            // Records the code, the first purchase and the count; a null array prints null 0, an
            // empty one prints an empty field and 0, and one valid order prints purchases 0
            // inapp:gold 1.
            calls.add("purchases " + result + " " + (orders == null ? null : orders.length == 0 ? "" : describe(orders[0])) + " " + (orders == null ? 0 : orders.length));
        }
        @Implementation protected void onConsumeFinished(int result, Purchase info) { calls.add("consume " + result + " " + describe(info)); }
    }

    /** The app's key pair: the store signs purchases with its private half. */
    public static final KeyPair KEYS;

    static {
        try {
            // Generated once when the class loads, so publicKey and sign agree across all tests
            // here and in the module test.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            // A checked exception cannot leave a static initializer, so it is rethrown unchecked
            // and the class fails to load.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The public key is encoded as Base64 without line breaks; this string is passed to the
     * library's constructor.
     */
    public static String publicKey() {
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Signs the UTF-8 bytes of data with the private key, so only a signature over exactly the
     * purchase JSON verifies; signing other text gives a purchase the library rejects.
     */
    public static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * sku and token are pasted in without escaping, so they must not contain quotes or
     * backslashes.
     */
    public static String purchaseJson(String sku, String token) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    /** Binds a stand-in store selling gold (in-app) and vip (a subscription). */
    public static PlayBillingService bindStore() {
        PlayBillingService store = new PlayBillingService(RuntimeEnvironment.getApplication());
        store.addProduct("gold", "inapp", "{\"productId\":\"gold\",\"price\":\"0.99\"}");
        store.addProduct("vip", "subs", "{\"productId\":\"vip\",\"price\":\"4.99\"}");
        // Routes bindService for the billing bind intent, aimed at the vending package, to this
        // store, so the library connects to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
        return store;
    }

    /** Runs the game's update() until it has heard the given number of results. */
    public static List<String> drain(Runnable update, int count) throws InterruptedException {
        // Stops after five seconds, so a missing callback fails the assertion instead of hanging
        // the test.
        long end = System.currentTimeMillis() + 5000;
        // The body runs at least once even for count 0, so a callback that must not arrive still
        // gets one chance to show up.
        do {
            // Idling runs work posted to the main looper, such as service connections and
            // broadcasts, before update is called.
            shadowOf(Looper.getMainLooper()).idle();
            update.run();
            Thread.sleep(10);
        } while (calls.size() < count && System.currentTimeMillis() < end);
        // Copies and then clears, so each drain returns only lines heard since the previous one;
        // an extra late line would land in the next drain.
        List<String> heard = new ArrayList<>(calls);
        calls.clear();
        return heard;
    }

    /**
     * Builds the result intent of a finished purchase flow, with response code 0 and the signed
     * data, for callOnActivityResult.
     */
    public static Intent purchaseResult(String json, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private Activity activity;
    private PlayBillingService store;

    @Before
    public void setUp() {
        // calls is static and outlives each test, so it is emptied first.
        calls.clear();
        // Purchase flows start an intent sender from this activity, and results passed to its
        // onActivityResult end them.
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        store = bindStore();
    }

    @Test
    public void setupQueriesPurchasesAndConsumesReachTheGameOnUpdate() throws Exception {
        // Setup begins in the constructor, but its result is heard only once update runs.
        GooglePlayIABv3Lib lib = new GooglePlayIABv3Lib(77, publicKey());
        assertEquals(List.of("setup 0 0"), drain(lib::update, 1));

        // none is not sold, so only gold and vip come back.
        lib.querySkuDetails(new String[] {"gold", "vip", "none"});
        assertEquals(List.of("details 0 gold=0.99 vip=4.99"), drain(lib::update, 1));

        // Two owned items: gold with a valid signature and gold2 with a signature over other text;
        // only gold is reported, so the count is 1.
        store.addPurchase("inapp", "gold", "t1", purchaseJson("gold", "t1"), sign(purchaseJson("gold", "t1")));
        store.addPurchase("inapp", "gold2", "t2", purchaseJson("gold2", "t2"), sign("something else"));
        lib.queryPurchases();
        assertEquals(List.of("purchases 0 inapp:gold 1"), drain(lib::update, 1));

        lib.consume(purchaseJson("gold", "t1"), sign(purchaseJson("gold", "t1")));
        assertEquals(List.of("consume 0 inapp:gold"), drain(lib::update, 1));
        // Consuming the same token a second time reports 8.
        lib.consume(purchaseJson("gold", "t1"), sign(purchaseJson("gold", "t1")));
        assertEquals(List.of("consume 8 inapp:gold"), drain(lib::update, 1));
        // Purchase data that is not JSON reports 6 with a null purchase.
        lib.consume("not json", "x");
        assertEquals(List.of("consume 6 null"), drain(lib::update, 1));

        // The PURCHASES_UPDATED broadcast reaches the game as updated.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        assertEquals(List.of("updated"), drain(lib::update, 1));
        // After destroy the same broadcast yields no line, and the service connection has been
        // unbound.
        lib.destroy();
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        assertEquals(List.of(), drain(lib::update, 0));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void purchasesEndThroughTheActivityResult() throws Exception {
        GooglePlayIABv3Lib lib = new GooglePlayIABv3Lib(78, publicKey());
        // Drops the setup line so that only purchase lines are compared below.
        drain(lib::update, 1);
        String json = purchaseJson("gold", "t3");

        // The flow starts through the main looper, so it is idled before request code 20001 is
        // read; later flows end with the same code.
        lib.purchase("gold", "verify");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_OK, purchaseResult(json, sign(json)));
        lib.purchase("gold", "verify");
        // A canceled flow reports 1 with no purchase.
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_CANCELED, null);
        lib.purchase("gold", "verify");
        // A result whose signature covers other text reports 6.
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_OK, purchaseResult(json, sign("forged")));
        lib.purchase("gold", "verify");
        // A nonzero RESPONSE_CODE in the result is passed on as the purchase result, here 7.
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        // diamonds is not sold, so it reports 4 with no activity result needed.
        lib.purchase("diamonds", "verify");
        // The five results arrive in the order the flows ended and are all collected by one drain.
        assertEquals(List.of("purchase 0 inapp:gold", "purchase 1 null", "purchase 6 null", "purchase 7 null",
                "purchase 4 null"), drain(lib::update, 5));
        lib.destroy();
    }
}
