/*
 * Checks login from the main screen and the silent login of a later start. With a registered user
 * and the phone in Beijing, the fourth tab opens LoginActivity. Empty fields are refused at once;
 * a wrong password is refused by the server. The right password finishes the login screen, fills
 * UserSession and UserStore, and reports the place to the server. Once RESULT_OK is handed back,
 * tabs 2 to 4 open without asking again. Then the session is cleared, the phone moves to Shanghai,
 * and splash logs in from the stored user and reports the new place.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.UserStore;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.entity.Userposition;
import com.cyranex.game.cn.ui.activity.LoginActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Login from the main screen's tabs, then the silent login of a later start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class LoginTest {

    @Before
    public void setUp() {
	AppHost.serverUrl();
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
    }

    private static void login(LoginActivity login, String name, String password) {
	((EditText) login.findViewById(R.id.editText_userName)).setText(name);
	((EditText) login.findViewById(R.id.editText_passWord)).setText(password);
	// The server's answer arrives on another thread, so callers pump or poll after this click.
	login.findViewById(R.id.button_login).performClick();
    }

    /** The user's place as the server holds it, or null. */
    private static Userposition placeOnServer(long userId, double latitude, double longitude, String city) {
	List<Userposition> near = TaskApi2.queryFighters(RuntimeEnvironment.getApplication(), latitude,
		longitude, city, city);
	for (Userposition position : near) {
	    if (position.getNuserid() == userId) {
		return position;
	    }
	}
	return null;
    }

    @Test
    public void loginChecksInputAndServerThenOpensTabsAndLaterStartsLogInSilently() {
	Userinfo known = AppHost.register("login-user", "secret");
	AppHost.place(39.9, 116.4, "北京市", "北京市");
	MainActivity main = AppHost.start(MainActivity.class, null);
	AppHost.pump(200);
	main.findViewById(R.id.tab_rb_4).performClick();
	final LoginActivity login = AppHost.next(main, LoginActivity.class);

	login(login, "", "");
	// Checked without pumping, so the empty-field check answers on the click itself, before any
	// server call.
	assertEquals("请正确输入账号或密码", AppHost.latestToast());
	login(login, "login-user", "wrong");
	// startsWith leaves room for text after the server's refusal message.
	assertTrue(AppHost.pumpUntil(() -> AppHost.latestToast().startsWith("用户名或密码错误"), 5000));
	// After saveUser(null), getCurrentUser still returns an object whose id is null, and a failed
	// login leaves it that way.
	assertNull(UserSession.getCurrentUser().getNuserid());

	login(login, "login-user", "secret");
	assertTrue(AppHost.pumpUntil(login::isFinishing, 5000));
	assertEquals("登录成功", AppHost.latestToast());
	assertEquals(known.getNuserid(), UserSession.getCurrentUser().getNuserid());
	// The store keeps the name and the password as typed, which the later silent login needs.
	Userinfo stored = UserStore.readUserinfo(login);
	assertEquals("login-user", stored.getSusername());
	assertEquals("secret", stored.getSpassword());
	assertNotNull(placeOnServer(known.getNuserid(), 39.9, 116.4, "北京市"));

	// Robolectric does not pass results back between activities on its own, so the RESULT_OK that
	// LoginActivity would return is handed to main here.
	shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
	int[] tabs = { R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4 };
	for (int i = 0; i < tabs.length; i++) {
	    main.findViewById(tabs[i]).performClick();
	    AppHost.pump(100);
	    // The buttons map to tab indexes 1 to 3 in order; no started activity shows that no login
	    // was asked for.
	    assertEquals(i + 1, MainActivity.mTabHost.getCurrentTab());
	    assertNull(shadowOf(main).getNextStartedActivity());
	}

	// a later start (the session is gone with the process) logs in with the stored user
	UserSession.saveUser(null);
	// A new place, so the server's record can only match it if the later start reports the place
	// again.
	AppHost.place(31.2, 121.5, "上海市", "上海市");
	FirstStartTest.leaveSplash();
	// The silent login and its location report finish after splash has moved on, so this polls
	// until the server shows Shanghai.
	assertTrue(AppHost.pumpUntil(() -> placeOnServer(known.getNuserid(), 31.2, 121.5, "上海市") != null, 5000));
	assertEquals(known.getNuserid(), UserSession.getCurrentUser().getNuserid());
	assertEquals("secret", UserSession.getCurrentUser().getSpassword());
    }
}
