// Stand-in for the game engine's player activity, which the engine ships and this repository
// lacks. A plain Activity: the engine's player and its view are not rebuilt.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
