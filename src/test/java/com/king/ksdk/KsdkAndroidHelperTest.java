package com.king.ksdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.king.web.WebViewHelper;
import com.king.web.WebViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KsdkAndroidHelperTest.ShadowBridge.class)
public class KsdkAndroidHelperTest {
    static final List<String> bridged = new ArrayList<>();

    @Implements(WebListenerJavaBridge.class)
    public static class ShadowBridge {
        @Implementation protected void onWebViewPageLoadSuccess(int listener) { bridged.add("success " + listener); }
        @Implementation protected void onWebViewPageLoadError(int listener, String jsonError) { bridged.add("error " + listener + " " + jsonError); }
        @Implementation protected void onWebViewMessage(int listener, String nameSpace, String event, String jsonData) {
            bridged.add("message " + listener + " " + nameSpace + " " + event + " " + jsonData);
        }
        @Implementation protected void onWebViewBackKeyDown() { bridged.add("backDown"); }
        @Implementation protected void onWebViewBackKeyUp() { bridged.add("backUp"); }
    }

    @Test
    public void callbacksReachTheBridgeOnlyBetweenStartAndStop() {
        bridged.clear();
        WebViewHelper.mWebViewListener = null;
        KingSDK.init(Robolectric.buildActivity(Activity.class).get());
        WebViewListener listener = WebViewHelper.mWebViewListener;
        KsdkAndroidHelper helper = (KsdkAndroidHelper) listener;

        listener.onWebViewPageLoadSuccess(1);
        helper.start();
        listener.onWebViewPageLoadSuccess(2);
        listener.onWebViewPageLoadError(3, "{\"code\":404}");
        listener.onWebViewMessage(4, "ns", "name", "{}");
        listener.onWebViewBackKeyDown();
        listener.onWebViewBackKeyUp();
        assertEquals(0, bridged.size());
        helper.update();
        listener.onWebViewPageLoadSuccess(5);
        helper.stop();
        helper.update();
        listener.onWebViewPageLoadSuccess(6);
        helper.update();

        assertEquals(Arrays.asList("success 2", "error 3 {\"code\":404}", "message 4 ns name {}", "backDown", "backUp"),
                bridged);
    }
}
