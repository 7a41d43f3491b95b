package com.king.ksdk;

import android.content.Intent;

import com.king.core.openurlsystem.OpenUrlSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the calls that KingSDK and its OpenUrlSystem make to the native side. */
@Implements(KingSDK.class)
public class ShadowKingSDK {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("nativeOnActivityResult(" + requestCode + ", " + resultCode + ", " + data.getAction() + ")");
    }

    @Implementation
    protected static void nativeOnNewIntent(Intent intent) {
        calls.add("nativeOnNewIntent(" + intent.getDataString() + ")");
    }

    @Implements(OpenUrlSystem.class)
    public static class ShadowOpenUrlSystem {
        @Implementation
        protected static void nativeOnOpenUrl(String url) {
            calls.add("nativeOnOpenUrl(" + url + ")");
        }
    }
}
