/*
 * Static helpers shared by the app's Robolectric tests. serverUrl starts one TaskServer on a free
 * port the first time it is called and sets the system property AppConfig reads; server, register,
 * signIn, start and next all call it first. place grants location permission, feeds GPS and
 * network readings to the shadow LocationManager, and stores the city and province that
 * PlaceGeocoder reports. pump and pumpUntil advance the main looper while real time passes, so
 * work on background threads can finish. The remaining helpers build screens, draw them to PNG and
 * read the latest toast.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.UserStore;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import taskserver.TaskServer;

/** The task app's test host: the stand-in server, where the phone is, the looper and the screens. */
public final class AppHost {
    /**
     * Created once and kept for the rest of the JVM; only serverUrl assigns it, under the class
     * lock.
     */
    private static TaskServer server;
    private static String url;
    /** The place PlaceGeocoder names. */
    static volatile String city, province;

    private AppHost() {
    }

    /**
     * synchronized so two callers cannot both see null and start two servers. The property is set
     * even when the server already exists, because tests overwrite it.
     */
    public static synchronized String serverUrl() {
	if (server == null) {
	    try {
		TaskServer started = new TaskServer();
		// Port 0 lets the system choose the port; getPort reads it back to build url.
		started.start(0);
		// Assigned only after start returns, so a failed start leaves server null and the next
		// call tries again.
		server = started;
	    } catch (IOException e) {
		throw new IllegalStateException("task server did not start", e);
	    }
	    url = "http://localhost:" + server.getPort() + "/";
	}
	System.setProperty(AppConfig.SERVER_URL_PROPERTY, url);
	return url;
    }

    public static TaskServer server() {
	serverUrl();
	return server;
    }

    public static void place(double latitude, double longitude, String city, String province) {
	AppHost.city = city;
	AppHost.province = province;
	Application app = RuntimeEnvironment.getApplication();
	// The permissions are granted first, so the app's location request is not refused.
	shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION);
	ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	manager.setLocationEnabled(true);
	// Both providers get the same reading, so the app receives this place whichever provider it
	// asks.
	for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
	    manager.setProviderEnabled(provider, true);
	    Location fix = new Location(provider);
	    fix.setLatitude(latitude);
	    fix.setLongitude(longitude);
	    fix.setAccuracy(10f);
	    fix.setTime(System.currentTimeMillis());
	    // The elapsed-realtime stamp comes from the current clock, so the reading counts as fresh.
	    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
	    manager.simulateLocation(fix);
	}
    }

    /**
     * do-while runs at least one step even for 0 or a negative value; pump(100) runs about seven
     * 16 ms steps.
     */
    public static void pump(long millis) {
	long end = System.currentTimeMillis() + millis;
	do {
	    step();
	} while (System.currentTimeMillis() < end);
    }

    /**
     * The condition is checked before each step, so one that already holds returns true without
     * stepping. On timeout this returns false instead of failing, and callers assert on the
     * result.
     */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) {
	long end = System.currentTimeMillis() + timeoutMillis;
	while (!condition.getAsBoolean()) {
	    if (System.currentTimeMillis() >= end) {
		return false;
	    }
	    step();
	}
	return true;
    }

    private static void step() {
	// idleFor moves the looper's clock 16 ms and runs tasks that have come due; the real sleep
	// gives background threads such as network calls time to run.
	shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	try {
	    Thread.sleep(16);
	} catch (InterruptedException e) {
	    // Restores the interrupt flag instead of dropping it.
	    Thread.currentThread().interrupt();
	}
    }

    public static Userinfo register(String name, String password) {
	// The fixed phone number, gender 1 and birthday "1990-1-1" are what AccountApiTest reads back.
	// The user name doubles as the nickname.
	MyStatus status = AccountApi.register(context(), name, password, "13800000000", name, "", 1, "1990-1-1");
	assertNotNull("server gave no answer to register", status);
	// The server's message is the assertion text, so a refused registration shows its reason.
	assertEquals(status.getMessage(), 1, status.getStatus());
	return login(name, password);
    }

    public static Userinfo signIn(String name, String password) {
	Userinfo user = login(name, password);
	// The password goes on the user before it is saved, so the session and the store both hold it,
	// as a later silent login needs.
	user.setSpassword(password);
	UserSession.saveUser(user);
	UserStore.saveUser(context(), user);
	return user;
    }

    private static Userinfo login(String name, String password) {
	MyStatus status = AccountApi.login(context(), name, password);
	assertNotNull("server gave no answer to login", status);
	assertEquals(status.getMessage(), 1, status.getStatus());
	return new Gson().fromJson(status.getResult(), Userinfo.class);
    }

    private static Context context() {
	serverUrl();
	return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
	serverUrl();
	// setup runs create, start and resume (and the steps between them) before the activity is
	// returned.
	return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static <T extends Activity> T next(Activity from, Class<T> expected) {
	Intent intent = shadowOf(from).getNextStartedActivity();
	assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
	// Compares the class named in the started intent with expected before building it from that
	// intent.
	assertEquals(expected.getName(), intent.getComponent().getClassName());
	return start(expected, intent);
    }

    public static void screenshot(Activity activity, File png) {
	View decor = activity.getWindow().getDecorView();
	// An activity that was never laid out has a zero-sized decor view, so it is measured and laid
	// out at the display's size to get a non-empty bitmap.
	if (decor.getWidth() == 0 || decor.getHeight() == 0) {
	    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
	    decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
		    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
	    decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
	}
	Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
	decor.draw(new Canvas(bitmap));
	png.getParentFile().mkdirs();
	try (OutputStream out = new FileOutputStream(png)) {
	    // PNG is lossless, so the quality argument of 100 does not change the output.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	} catch (IOException e) {
	    throw new IllegalStateException("could not write " + png, e);
	}
    }

    public static String latestToast() {
	// Text of the most recent toast since ShadowToast was last reset, or null if none was shown.
	return ShadowToast.getTextOfLatestToast();
    }
}
