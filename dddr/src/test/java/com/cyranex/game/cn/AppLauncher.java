package com.cyranex.game.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyranex.game.cn.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The task app's start command (not part of the test run): starts the stand-in task server, puts
 * the phone in Beijing, starts SplashActivity and runs the main looper for a while, opening each
 * screen the app starts. Prints every screen it reaches and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final long RUN_MILLIS = 15000;
    private static final long SETTLE_MILLIS = 500;

    @Test
    public void run() throws Exception {
	System.out.println("task server at " + AppHost.serverUrl());
	AppHost.place(39.9, 116.4, "北京市", "北京市");
	File screens = new File("target/screens");
	int shown = 0;
	Activity screen = AppHost.start(SplashActivity.class, null);
	shown = show(screen, ++shown, screens);
	long end = System.currentTimeMillis() + RUN_MILLIS;
	while (System.currentTimeMillis() < end) {
	    AppHost.pump(16);
	    Intent next = shadowOf(screen).getNextStartedActivity();
	    if (next != null) {
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
			.asSubclass(Activity.class);
		screen = Robolectric.buildActivity(type, next).setup().get();
		shown = show(screen, shown + 1, screens);
	    }
	}
	System.out.println("still showing " + screen.getClass().getSimpleName() + " after "
		+ RUN_MILLIS / 1000 + " s");
    }

    private static int show(Activity screen, int number, File screens) {
	AppHost.pump(SETTLE_MILLIS);
	String name = screen.getClass().getSimpleName();
	File png = new File(screens, String.format("%02d-%s.png", number, name));
	AppHost.screenshot(screen, png);
	System.out.println("screen " + number + ": " + name + " -> " + png.getPath());
	return number;
    }
}
