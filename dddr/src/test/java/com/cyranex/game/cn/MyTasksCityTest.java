/*
 * Drives the main screen's badges and task tiles, and the city picker, through Robolectric. Before
 * each test it points AppHost at its server, clears the saved user and puts the static tab index
 * back to 0. The first test seeds two push counts in shared preferences and logs in on tab 2. It
 * then feeds IM messages through the RongIM singleton and reads the tab badge and tile badges, and
 * finally nulls that singleton by reflection to reach the click's toast branch. The second test
 * waits for the city list and the geocoded place, lays the list out by hand so touches and the
 * pinned header have sizes, and filters it through the search box, including across a recreate.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.push.PushManager;
import com.cyranex.game.cn.ui.activity.CitySelectionActivity;
import com.cyranex.game.cn.ui.activity.JoinTaskActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.PersonalOpinionActivity;
import com.cyranex.game.cn.ui.activity.PublishTaskActivity;
import com.cyranex.game.cn.ui.view.PinnedHeaderListView;

import io.rong.imkit.ConversationListActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;

/** The tab count as IM messages arrive; the MyTasks tiles' counts and message tile; city selection and opinion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class MyTasksCityTest {

    @Before
    public void setUp() {
	// Each test starts with no saved user and tab index 0, whatever an earlier test left behind.
	AppHost.serverUrl();
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
    }

    /**
     * Gives "-" for a hidden view whatever text it still holds, so a hidden badge is told apart
     * from one showing a count.
     */
    static String shown(View v, int id) {
	TextView t = (TextView) v.findViewById(id);
	return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    @Test
    public void aPrivateMessageRaisesTheTabCountAtOnceTilesShowCountsAndTheMessageTileOpensAndClearsIt() throws Exception {
	Jobs.newPlace();
	Userinfo me = Jobs.user("i");
	// The tab badge is expected to read the sum of these two stored counts, 2 + 3 = 5, once main
	// has resumed.
	RuntimeEnvironment.getApplication().getSharedPreferences(PushManager.PREFS, 0).edit()
		.putInt(PushManager.KEY_PUBLISH, 2).putInt(PushManager.KEY_JOIN, 3).commit();
	MainActivity main = Jobs.startAndLogIn(me, 2);
	View screen = main.getWindow().getDecorView();
	// Pausing and resuming main, then pumping, lets the resume path refresh the badge before it is
	// read.
	backTo(main);
	assertEquals("5", shown(screen, R.id.count));
	// the other party's messages: a system one leaves the count as it is, a private one raises it at once
	RongIM.getInstance().receive(new RongIMClient.Message(RongIMClient.ConversationType.SYSTEM, TextMessage.obtain("系统通知")));
	// The pump gives any queued update time to run, so a badge still at 5 means the system message
	// left the count alone.
	AppHost.pump(100);
	assertEquals("5", shown(screen, R.id.count));
	RongIM.getInstance().receive(new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, TextMessage.obtain("几点上线")));
	// The private message takes the badge from 5 to 7; the test polls for up to 5000 ms because
	// the update arrives through the looper.
	assertTrue(AppHost.pumpUntil(() -> "7".equals(shown(screen, R.id.count)), 5000));

	// Fragment tag "2" is the tab opened by startAndLogIn(me, 2); getNextStartedActivity takes
	// each intent off the queue, so each check sees only the last click's screen.
	View v = main.getSupportFragmentManager().findFragmentByTag("2").getView();
	v.findViewById(R.id.layout_publish).performClick();
	assertEquals(PublishTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	v.findViewById(R.id.layout_join).performClick();
	assertEquals(JoinTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	v.findViewById(R.id.layout_msg).performClick();
	// The conversation list is a single TextView with one "TYPE: text" line per message, in the
	// order they were received.
	View list = shadowOf(AppHost.next(main, ConversationListActivity.class)).getContentView();
	assertEquals("SYSTEM: 系统通知\nPRIVATE: 几点上线\n", ((TextView) list).getText().toString());
	// Opening the messages clears every count, including the publish and join counts seeded in
	// prefs, so all three tile badges and the tab badge are hidden.
	backTo(main);
	assertEquals("- - - -", shown(v, R.id.count_publish) + " " + shown(v, R.id.count_join) + " " + shown(v, R.id.count_msg)
		+ " " + shown(screen, R.id.count));

	// With the static instance field set to null, the message tile's click takes its toast branch
	// instead of opening the list.
	Field connected = RongIM.class.getDeclaredField("instance");
	connected.setAccessible(true);
	connected.set(null, null);
	v.findViewById(R.id.layout_msg).performClick();
	assertEquals("连接有误，建议退出后重新进入", AppHost.latestToast());
    }

    /** The screen main started has gone: main is resumed. */
    private static void backTo(MainActivity main) {
	// Pause comes before resume, as when a started screen covers main and then goes away; the 100
	// ms pump lets work posted from onResume run.
	Instrumentation host = ShadowInstrumentation.getInstrumentation();
	host.callActivityOnPause(main);
	host.callActivityOnResume(main);
	AppHost.pump(100);
    }

    /**
     * Joins the adapter items with spaces and marks disabled rows with a leading "#"; trim drops
     * the first space, so a disabled A followed by an enabled B gives "#A B".
     */
    static String items(ListAdapter adapter) {
	StringBuilder s = new StringBuilder();
	for (int i = 0; i < adapter.getCount(); i++) {
	    s.append(adapter.isEnabled(i) ? " " : " #").append(adapter.getItem(i));
	}
	return s.toString().trim();
    }

    /**
     * The list has no size until it is measured and laid out, and the touch position and pinned
     * header below depend on one.
     */
    static void layout(View v, int w, int h) {
	v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	v.layout(0, 0, w, h);
    }

    @Test
    public void cityListHasSectionsIndexBarPinnedHeaderFilterAndAddressAndOpinionShows() throws Exception {
	// Sets the place that the PlaceGeocoder shadow reports; the GPS field is expected to show the
	// province followed by the city.
	AppHost.place(30.66, 104.07, "成都市", "四川省");
	ActivityController<CitySelectionActivity> screen = Robolectric.buildActivity(CitySelectionActivity.class).setup();
	CitySelectionActivity city = screen.get();
	final PinnedHeaderListView list = (PinnedHeaderListView) city.findViewById(R.id.list_view);
	final TextView gps = (TextView) city.findViewById(R.id.gps_selected);
	assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null && "四川省成都市".equals(gps.getText().toString()), 5000));
	// the first commit's city names are mangled text that all starts with U+FFFD: one section
	String all = items(list.getAdapter());
	assertTrue(all, all.startsWith("#\ufffd "));
	// Seven space-separated tokens: the one "#" header and six names.
	assertEquals(7, all.split(" ").length);

	// touching the index bar moves the list to that section, whose letter the pinned header shows
	layout(list, 480, 100);
	long now = SystemClock.uptimeMillis();
	// The down event is at x 478, y 99 of the 480 by 100 list, near its right edge and bottom.
	list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 478, 99, 0));
	layout(list, 480, 100);
	// headerView is private, so its TextView is read by reflection after the second layout.
	Field header = PinnedHeaderListView.class.getDeclaredField("headerView");
	header.setAccessible(true);
	assertEquals("\ufffd", ((TextView) header.get(list)).getText().toString());

	// a prefix typed in the search box leaves only the names that start with it
	((TextView) city.findViewById(R.id.search_view)).setText("\ufffd\u4eba");
	assertTrue(AppHost.pumpUntil(() -> items(list.getAdapter()).equals("#\ufffd \ufffd\u4eba"), 5000));
	// a text that matches nothing, kept over a restart of the screen; clearing it brings every city back
	((TextView) city.findViewById(R.id.search_view)).setText("zz");
	assertTrue(AppHost.pumpUntil(() -> city.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 5000));
	// recreate destroys and rebuilds the activity, so the empty view showing again means the
	// search text survived the restart.
	CitySelectionActivity again = screen.recreate().get();
	assertTrue(AppHost.pumpUntil(() -> again.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 5000));
	((TextView) again.findViewById(R.id.search_view)).setText("");
	PinnedHeaderListView shown = (PinnedHeaderListView) again.findViewById(R.id.list_view);
	// Clearing the search must give back exactly the unfiltered string saved in all, with its
	// order and header marks.
	assertTrue(AppHost.pumpUntil(() -> shown.getAdapter() != null && items(shown.getAdapter()).equals(all), 5000));

	// The opinion screen's content view is a ViewGroup whose second child holds the greeting.
	ViewGroup opinion = (ViewGroup) shadowOf(AppHost.start(PersonalOpinionActivity.class, null)).getContentView();
	assertEquals("欢迎把你的意见告诉我们。", ((TextView) opinion.getChildAt(1)).getText().toString());
    }
}
