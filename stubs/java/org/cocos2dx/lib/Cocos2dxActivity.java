/*
 * Stand-in for cocos2d-x's Java library (the engine is not here): a plain Activity, so the
 * game's activities run on the host without the engine's GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
