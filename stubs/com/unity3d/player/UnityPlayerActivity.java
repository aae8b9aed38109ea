/*
 * Stand-in for the Unity engine's activity, which is not served by any registry. In the game,
 * Unity draws into this activity; here it is a plain Activity that MainActivity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
