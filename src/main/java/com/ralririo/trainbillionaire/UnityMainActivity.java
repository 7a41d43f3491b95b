/*
 * Extends the Unity player activity so each lifecycle callback first runs the superclass handler
 * and then passes the same event to KingSDK. The native library loads once when the class
 * initializes. In onCreate, KingSDK.init gets the activity before the launch intent is forwarded.
 */
package com.ralririo.trainbillionaire;

import android.content.Intent;
import android.os.Bundle;

import com.king.ksdk.KingSDK;
import com.unity3d.player.UnityPlayerActivity;

public class UnityMainActivity extends UnityPlayerActivity {
    static {
        // Runs on class initialization, before any instance exists; a missing library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("king-sdk");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the same request code, result code and intent on after Unity has handled them.
        KingSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init receives this activity first; the launch intent follows on the next line.
        KingSDK.init(this);
        KingSDK.onCreate(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents for an already running instance arrive here, since getIntent still returns the
        // launch intent.
        KingSDK.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        KingSDK.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        KingSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        KingSDK.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        KingSDK.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();

        KingSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        KingSDK.onStop();
    }
}
