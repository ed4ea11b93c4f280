/*
 * Checks logout from the personal tab. AppHost.signIn fills both the session and the store, so
 * logging out has both to clear. Pressing quit leaves a null user id in the session and nothing in
 * the store, and MainActivity finishes and starts a new copy of itself on tab 0. There tabs 2 to 4
 * each start LoginActivity, and a later splash run finds no stored user and stays logged out.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.UserStore;
import com.cyranex.game.cn.ui.activity.LoginActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.PersonalCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Logout from the personal tab; the tabs ask for login again and a restart stays logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class LogoutTest {

    @Before
    public void setUp() {
	AppHost.serverUrl();
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
	AppHost.place(39.9, 116.4, "北京市", "北京市");
    }

    @Test
    public void logoutClearsSessionAndStoreSoTabsAskForLoginAgain() {
	AppHost.register("logout-user", "secret");
	AppHost.signIn("logout-user", "secret");
	MainActivity main = AppHost.start(MainActivity.class, null);
	main.findViewById(R.id.tab_rb_4).performClick();
	AppHost.pump(200);
	// The fourth tab's fragment sits under tag "3" and is of class PersonalCenterActivity.
	assertTrue(main.getSupportFragmentManager().findFragmentByTag("3") instanceof PersonalCenterActivity);

	main.findViewById(R.id.btn_quitLogin).performClick();
	assertNull(UserSession.getCurrentUser().getNuserid());
	assertNull(UserStore.readUserinfo(main));
	assertTrue(main.isFinishing());

	// next asserts that the finishing main started another MainActivity and builds it.
	MainActivity again = AppHost.next(main, MainActivity.class);
	AppHost.pump(200);
	assertEquals(0, MainActivity.mTabHost.getCurrentTab());
	for (int tab : new int[] { R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4 }) {
	    again.findViewById(tab).performClick();
	    // getNextStartedActivity removes the intent it returns, so each pass checks only the
	    // intent its own click started.
	    assertEquals(LoginActivity.class.getName(),
		    shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	// the next start finds no stored user and stays logged out
	FirstStartTest.leaveSplash();
	// With nothing in UserStore, splash leaves the session's user id null.
	assertNull(UserSession.getCurrentUser().getNuserid());
    }
}
