// Stand-in for the game engine's player activity: a plain Activity, so an engine-hosted game's activity can
// extend it; no engine runs here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
