/*
 * Checks MainActivity with nobody logged in. Tab 1 opens and the current tab stays 0. Tabs 2 to 4
 * each start LoginActivity without switching tabs. A Back key press shows a confirmation dialog,
 * and its positive button finishes the activity.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.ui.activity.LoginActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** With nobody logged in only tab 1 opens; Back asks before it finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class MainTabsTest {

    @Before
    public void setUp() {
	AppHost.serverUrl();
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
	AppHost.place(39.9, 116.4, "北京市", "北京市");
    }

    @Test
    public void loggedOutTabsAskForLoginAndBackAsksBeforeFinishing() {
	MainActivity main = AppHost.start(MainActivity.class, null);
	AppHost.pump(200);
	main.findViewById(R.id.tab_rb_1).performClick();
	// The first button is tab index 0.
	assertEquals(0, MainActivity.mTabHost.getCurrentTab());

	for (int tab : new int[] { R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4 }) {
	    main.findViewById(tab).performClick();
	    assertEquals(LoginActivity.class.getName(),
		    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	    // Tapping a tab that needs login does not switch to it before the login happens.
	    assertEquals(0, MainActivity.mTabHost.getCurrentTab());
	}

	// Only a key-down event is sent, and that alone brings up the dialog.
	main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
	assertEquals("你确定要退出吗？", shadowOf(dialog).getMessage().toString());
	dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	// The short pump lets the work queued by the positive button's click run before finishing is
	// checked.
	AppHost.pump(50);
	assertTrue(main.isFinishing());
    }
}
