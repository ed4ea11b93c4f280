package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The game's activity base. The backend's AndroidApplication does the work: initialize sets up
 * the view and the frame loop, and onPause, onResume and onDestroy pass on to the listener.
 */
public class JmGdxApplication extends AndroidApplication {
}
