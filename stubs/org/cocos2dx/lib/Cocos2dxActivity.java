// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), which is not here: on create it asks
// the game for its GL view, as the engine does; no engine runs behind it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView();
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
