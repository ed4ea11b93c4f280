/*
 * Drives a first start from SplashActivity with no user in session and the phone placed in
 * Beijing, following each started screen with AppHost.next. Splash opens the three-page guide. The
 * guide opens the disclaimer, which returns to it, and then the start screen; agreeing there opens
 * MainActivity on the FindFighterFragment tab. A second splash run then goes straight to
 * StartActivity, where refusing kills the process. leaveSplash and withText are package-visible so
 * LoginTest and LogoutTest reuse them.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.ui.activity.DisclaimerActivity;
import com.cyranex.game.cn.ui.activity.GuideActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.SplashActivity;
import com.cyranex.game.cn.ui.activity.StartActivity;
import com.cyranex.game.cn.ui.fragment.FindFighterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** Splash, location, guide and disclaimer, start screen, main; a second start skips the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class FirstStartTest {

    @Before
    public void setUp() {
	AppHost.serverUrl();
	// Clears the static session and tab index so this test begins logged out on tab 0, whatever
	// earlier code left in them.
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
	AppHost.place(39.9, 116.4, "北京市", "北京市");
    }

    /** Splash runs its animation and location fix, then opens the next screen and finishes. */
    static Activity leaveSplash() {
	final SplashActivity splash = AppHost.start(SplashActivity.class, null);
	assertTrue("splash never went on",
		AppHost.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
	assertTrue(splash.isFinishing());
	return splash;
    }

    static View withText(View view, String text) {
	// Depth-first search in child order; it returns the first TextView whose text matches exactly,
	// or null if none does.
	if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
	    return view;
	}
	if (view instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		View found = withText(((ViewGroup) view).getChildAt(i), text);
		if (found != null) {
		    return found;
		}
	    }
	}
	return null;
    }

    @Test
    public void firstStartGoesThroughGuideAndStartToFindFighterThenSecondStartSkipsGuide() {
	Activity splash = leaveSplash();
	// Splash's location lookup stores what AppHost.place fed in: the city comes through
	// PlaceGeocoder and the latitude from the simulated reading.
	assertEquals("北京市", AppConfig.city);
	assertEquals(39.9, AppConfig.latitude, 1e-6);

	GuideActivity guide = AppHost.next(splash, GuideActivity.class);
	ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_guide);
	assertEquals(3, pager.getAdapter().getCount());
	// Page index 2 is the last of the three; the pump lets the pager settle before its buttons are
	// searched by text.
	pager.setCurrentItem(2);
	AppHost.pump(100);

	// If no view has this text, withText returns null and this line throws.
	withText(pager, "免责说明").performClick();
	DisclaimerActivity disclaimer = AppHost.next(guide, DisclaimerActivity.class);
	disclaimer.findViewById(R.id.Disclaimer_back).performClick();
	assertTrue(disclaimer.isFinishing());
	// Closing the disclaimer leaves the guide open. Only the agree button below finishes it.
	assertTrue(!guide.isFinishing());

	withText(pager, "同意并开始").performClick();
	StartActivity start = AppHost.next(guide, StartActivity.class);
	assertTrue(guide.isFinishing());

	start.findViewById(R.id.btn_agree).performClick();
	MainActivity main = AppHost.next(start, MainActivity.class);
	AppHost.pump(100);
	assertEquals(0, MainActivity.mTabHost.getCurrentTab());
	// Fragments are tagged with their tab index, so tag "0" is the first tab's.
	assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof FindFighterFragment);

	// a second start skips the guide; refusing there ends the app
	StartActivity again = AppHost.next(leaveSplash(), StartActivity.class);
	// This start has no guide because the first run already went through it.
	again.findViewById(R.id.btn_refuse).performClick();
	assertTrue(again.isFinishing());
	// ShadowProcess records the kill instead of ending the JVM, so the test can go on.
	assertTrue(ShadowProcess.wasKilled(Process.myPid()));

	// a splash left before its animation ends goes quietly
	Robolectric.buildActivity(SplashActivity.class).create().start().resume().destroy();
    }
}
