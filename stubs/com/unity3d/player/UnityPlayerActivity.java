// Stand-in for Unity's player activity, which the game brings; Unity itself is not here.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty body, so no Unity player runs.
 */
public class UnityPlayerActivity extends Activity {
}
