// Stand-in for the Unity engine's activity (unity-classes.jar), which is not rebuilt here: a plain
// Activity, so that UnityMainActivity's lifecycle overrides run under Robolectric.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
