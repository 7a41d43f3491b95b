/*
 * Checks that launch loads a URL in an invisible WebView added to the activity's content, and that
 * pollStatus hands out each load's outcome once, by id. The WebViewClient callbacks are driven by
 * hand through the shadow, and a second test makes WebView construction throw.
 */
package com.king.gameplatform.adtruth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.king.core.activityhelper.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class HiddenWebViewTest {
    @Test
    public void loadsHiddenAndReportsEachOutcomeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.getInstance().init(activity);
        HiddenWebView hidden = new HiddenWebView();
        ViewGroup content = activity.findViewById(android.R.id.content);

        int ok = hidden.launch("https://example.com/ok");
        int bad = hidden.launch("https://example.com/bad");
        // Each launch adds its own WebView in call order, so child 0 belongs to the first id.
        assertEquals(2, content.getChildCount());
        WebView first = (WebView) content.getChildAt(0);
        WebView second = (WebView) content.getChildAt(1);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals("https://example.com/ok", shadowOf(first).getLastLoadedUrl());
        // Reads 0 while the load has not finished.
        assertEquals(0, hidden.pollStatus(ok));

        shadowOf(first).getWebViewClient().onPageFinished(first, "https://example.com/ok");
        // An error followed by a page finish must still read as 3, while a clean finish reads as
        // 2.
        shadowOf(second).getWebViewClient().onReceivedError(second, -2, "host lookup", "https://example.com/bad");
        shadowOf(second).getWebViewClient().onPageFinished(second, "https://example.com/bad");
        assertEquals(2, hidden.pollStatus(ok));
        // A status is handed out once; reading it again, or reading an unknown id, gives 0.
        assertEquals(0, hidden.pollStatus(ok));
        assertEquals(3, hidden.pollStatus(bad));
        assertEquals(0, hidden.pollStatus(99));
    }

    /** A device whose WebView package is missing or being updated. */
    @Implements(WebView.class)
    public static class ShadowMissingWebView {
        @Implementation
        protected void __constructor__(Context context) {
            throw new IllegalStateException("WebView package missing");
        }
    }

    @Test
    @Config(shadows = ShadowMissingWebView.class)
    public void aWebViewThatCannotBeMadeIsAnError() {
        ActivityHelper.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        HiddenWebView hidden = new HiddenWebView();
        // launch must not throw here; the failure shows up as status 3 for the returned id.
        int id = hidden.launch("https://example.com/ok");
        assertEquals(3, hidden.pollStatus(id));
    }
}
