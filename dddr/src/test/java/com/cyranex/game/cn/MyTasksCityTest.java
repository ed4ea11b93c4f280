package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.push.PushManager;
import com.cyranex.game.cn.ui.activity.CitySelectionActivity;
import com.cyranex.game.cn.ui.activity.JoinTaskActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.PersonalOpinionActivity;
import com.cyranex.game.cn.ui.activity.PublishTaskActivity;
import com.cyranex.game.cn.ui.view.PinnedHeaderListView;

import io.rong.imkit.ConversationListActivity;
import io.rong.imkit.ImPeer;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Jobs 6 and 7 of issue 7: the MyTasks tiles' counts and message tile; city selection and opinion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class MyTasksCityTest {

    @Before
    public void setUp() {
	AppHost.serverUrl();
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
    }

    static String shown(View v, int id) {
	TextView t = (TextView) v.findViewById(id);
	return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    @Test
    public void tilesShowPushAndImCountsClearThemAndMessageTileOpensConversationsOrSaysConnectionIsWrong() throws Exception {
	AppHost.signIn(AppHost.register("i7tiles", "pw").getSusername(), "pw");
	RuntimeEnvironment.getApplication().getSharedPreferences(PushManager.PREFS, 0).edit()
		.putInt(PushManager.KEY_PUBLISH, 2).putInt(PushManager.KEY_JOIN, 3).commit();
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity main = controller.get();
	ImPeer.send(new TextMessage());
	main.findViewById(R.id.tab_rb_3).performClick();
	AppHost.pump(50);
	View v = main.getSupportFragmentManager().findFragmentByTag("2").getView();
	assertEquals("2 3 1", shown(v, R.id.count_publish) + " " + shown(v, R.id.count_join) + " " + shown(v, R.id.count_msg));

	v.findViewById(R.id.layout_publish).performClick();
	assertEquals(PublishTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	v.findViewById(R.id.layout_join).performClick();
	assertEquals(JoinTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	v.findViewById(R.id.layout_msg).performClick();
	AppHost.next(main, ConversationListActivity.class);
	controller.pause().resume();
	assertEquals("- - -", shown(v, R.id.count_publish) + " " + shown(v, R.id.count_join) + " " + shown(v, R.id.count_msg));

	ImPeer.disconnect();
	v.findViewById(R.id.layout_msg).performClick();
	assertEquals("连接有误，建议退出后重新进入", AppHost.latestToast());
    }

    static String items(ListAdapter adapter) {
	StringBuilder s = new StringBuilder();
	for (int i = 0; i < adapter.getCount(); i++) {
	    s.append(adapter.isEnabled(i) ? " " : " #").append(adapter.getItem(i));
	}
	return s.toString().trim();
    }

    static void layout(View v, int w, int h) {
	v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	v.layout(0, 0, w, h);
    }

    @Test
    public void cityListHasSectionsIndexBarPinnedHeaderFilterAndAddressAndOpinionShows() throws Exception {
	AppHost.place(30.66, 104.07, "成都市", "四川省");
	CitySelectionActivity city = AppHost.start(CitySelectionActivity.class, null);
	final PinnedHeaderListView list = (PinnedHeaderListView) city.findViewById(R.id.list_view);
	final TextView gps = (TextView) city.findViewById(R.id.gps_selected);
	assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null && "四川省成都市".equals(gps.getText().toString()), 5000));
	// the first commit's city names are mangled text that all starts with U+FFFD: one section
	String all = items(list.getAdapter());
	assertTrue(all, all.startsWith("#\ufffd "));
	assertEquals(7, all.split(" ").length);

	// touching the index bar moves the list to that section, whose letter the pinned header shows
	layout(list, 480, 100);
	long now = SystemClock.uptimeMillis();
	list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 478, 99, 0));
	layout(list, 480, 100);
	Field header = PinnedHeaderListView.class.getDeclaredField("headerView");
	header.setAccessible(true);
	assertEquals("\ufffd", ((TextView) header.get(list)).getText().toString());

	// a prefix typed in the search box leaves only the names that start with it
	((TextView) city.findViewById(R.id.search_view)).setText("\ufffd\u4eba");
	assertTrue(AppHost.pumpUntil(() -> items(list.getAdapter()).equals("#\ufffd \ufffd\u4eba"), 5000));

	ViewGroup opinion = (ViewGroup) shadowOf(AppHost.start(PersonalOpinionActivity.class, null)).getContentView();
	assertEquals("欢迎把你的意见告诉我们。", ((TextView) opinion.getChildAt(1)).getText().toString());
    }
}
