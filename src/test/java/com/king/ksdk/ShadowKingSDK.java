package com.king.ksdk;

import android.content.Intent;

import com.king.core.activityhelper.ActivityHelper;
import com.king.core.openurlsystem.OpenUrlSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Records the calls that KingSDK and its OpenUrlSystem make to the native side. */
@Implements(KingSDK.class)
public class ShadowKingSDK {
    public static final List<String> calls = new ArrayList<>();

    /** As in a new process: no OpenUrlSystem left by other tests' activities, none made by KingSDK yet. */
    public static void newProcess() throws ReflectiveOperationException {
        Field listeners = ActivityHelper.class.getDeclaredField("mLifeCycleListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(ActivityHelper.getInstance()))
                .removeIf(listener -> listener.getClass().getEnclosingClass() == OpenUrlSystem.class);
        Field openUrlSystem = KingSDK.class.getDeclaredField("mOpenUrlSystem");
        openUrlSystem.setAccessible(true);
        openUrlSystem.set(null, null);
        calls.clear();
    }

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
