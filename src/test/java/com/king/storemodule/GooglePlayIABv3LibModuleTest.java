/*
 * Checks the library's overloads that take an item type, reusing the helpers and the shared calls
 * list from the store test, with a shadow that records setup, purchase and consume callbacks. A
 * vip purchase made as subs is reported with that type, while the same sku asked for as inapp
 * fails. Consuming reports success both for the subscription and for a gold item owned in the
 * store.
 */
package com.king.storemodule;

import static com.king.store.GooglePlayIABv3LibTest.bindStore;
import static com.king.store.GooglePlayIABv3LibTest.calls;
import static com.king.store.GooglePlayIABv3LibTest.describe;
import static com.king.store.GooglePlayIABv3LibTest.drain;
import static com.king.store.GooglePlayIABv3LibTest.publicKey;
import static com.king.store.GooglePlayIABv3LibTest.purchaseJson;
import static com.king.store.GooglePlayIABv3LibTest.purchaseResult;
import static com.king.store.GooglePlayIABv3LibTest.sign;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.king.store.billingutil.Purchase;
import com.ralririo.trainbillionaire.UnityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Robolectric shadows are set per test class, so this class names its own; it records setup
 * without the response code, giving setup 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayIABv3LibModuleTest.ShadowModuleLib.class)
public class GooglePlayIABv3LibModuleTest {
    @Implements(GooglePlayIABv3Lib.class)
    public static class ShadowModuleLib {
        @Implementation protected void onSetupFinished(int result, int response) { calls.add("setup " + result); }
        @Implementation protected void onPurchaseFinished(int result, Purchase info) { calls.add("purchase " + result + " " + describe(info)); }
        @Implementation protected void onConsumeFinished(int result, Purchase info) { calls.add("consume " + result + " " + describe(info)); }
    }

    @Test
    public void buysSubscriptionsAndConsumesOnlyInAppItemsThroughTheHelper() throws Exception {
        // calls is a static list shared with the store test class, so it is emptied here.
        calls.clear();
        Activity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        PlayBillingService store = bindStore();
        GooglePlayIABv3Lib lib = new GooglePlayIABv3Lib(79, publicKey());
        assertEquals(List.of("setup 0"), drain(lib::update, 1));

        String vip = purchaseJson("vip", "s1");
        // vip is sold as a subscription, so asking for it as subs succeeds and is reported as
        // subs:vip.
        lib.purchase("vip", "subs", "verify");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_OK, purchaseResult(vip, sign(vip)));
        // The same sku asked for as inapp reports 4 and no purchase.
        lib.purchase("vip", "inapp", "verify");
        assertEquals(List.of("purchase 0 subs:vip", "purchase 4 null"), drain(lib::update, 2));

        // Consuming the subscription still reports 0 with subs:vip.
        lib.consume(vip, sign(vip), "subs");
        String gold = purchaseJson("gold", "g1");
        // gold must be owned in the store before the inapp consume can report 0.
        store.addPurchase("inapp", "gold", "g1", gold, sign(gold));
        lib.consume(gold, sign(gold), "inapp");
        assertEquals(List.of("consume 0 subs:vip", "consume 0 inapp:gold"), drain(lib::update, 2));
        lib.destroy();
    }
}
