package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.ui.activity.LoginActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.SplashActivity;
import com.cyranex.game.cn.ui.activity.StartActivity;
import com.cyranex.game.cn.utils.TimeFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Steps the task jobs' tests share: a place of their own, users, tasks set up through the app's API, screens. */
public final class Jobs {
    public static final double LON = -50;
    private static final String PW = "pw";
    private static final int[] TABS = { R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4 };
    private static int places;
    public static double lat;
    public static String city;

    /** The phone moves to a new place, far from every other test's, so lists show only this test's users and tasks. */
    public static String newPlace() {
	lat = -10 - ++places;
	city = "城" + places;
	AppHost.place(lat, LON, city, "省");
	return city;
    }

    /** A new user the server knows, whose phone reported the current place. */
    public static Userinfo user(String role) {
	Userinfo u = AppHost.register(role + System.nanoTime(), PW);
	AccountApi.updateLocation(context(), u.getNuserid(), lat, LON, city, "省");
	return u;
    }

    public static void signIn(Userinfo u) {
	AppHost.signIn(u.getSusername(), PW);
    }

    public static Context context() {
	return RuntimeEnvironment.getApplication();
    }

    /** "y-M-d" in days from today. */
    public static String day(int days) {
	Calendar c = Calendar.getInstance();
	c.add(Calendar.DATE, days);
	return TimeFormatUtil.date2String(c.getTime());
    }

    /** hirer publishes a task here (reward 5, due in 10 days); its id. */
    public static long publish(Userinfo hirer, String title) throws Exception {
	return Long.parseLong(ok(TaskApi2.publishTask(context(), title, hirer.getNuserid(), "细节", "a", "k", "0", "5",
		"c", "p", day(10))).getResult());
    }

    /** worker bids on the task; with choose, the hirer then picks worker. */
    public static void bid(long task, Userinfo worker, Userinfo hirer, boolean choose) throws Exception {
	ok(TaskApi.submitBid(context(), task, worker.getNuserid(), hirer.getNuserid(), "我能做"));
	if (choose) {
	    ok(TaskApi.selectWorker(context(), task, worker.getNuserid(), hirer.getNuserid()));
	}
    }

    public static MyStatus ok(MyStatus status) {
	assertEquals(status.getMessage(), 1, status.getStatus());
	return status;
    }

    public static Taskbaseinfo task(long id) {
	return TaskApi2.getTaskInfo(context(), id);
    }

    /** The main screen once its first tab located the phone, switched to tab (0-3) by its button. */
    public static MainActivity main(int tab) {
	MainActivity.currentTabIndex = 0;
	AppConfig.city = null;
	MainActivity main = AppHost.start(MainActivity.class, null);
	assertTrue(AppHost.pumpUntil(() -> city.equals(AppConfig.city), 5000));
	main.findViewById(TABS[tab]).performClick();
	AppHost.pump(200);
	return main;
    }

    /** The app from a later start (not its first): splash, start screen, main. */
    public static MainActivity start() {
	MainActivity.currentTabIndex = 0;
	context().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
	SplashActivity splash = AppHost.start(SplashActivity.class, null);
	assertTrue(AppHost.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
	StartActivity start = AppHost.next(splash, StartActivity.class);
	start.findViewById(R.id.btn_agree).performClick();
	return AppHost.next(start, MainActivity.class);
    }

    /** The app from a later start; the tab's button asks for the login that u gives, then opens the tab (1-3). */
    public static MainActivity startAndLogIn(Userinfo u, int tab) {
	UserSession.clear();
	MainActivity main = start();
	main.findViewById(TABS[tab]).performClick();
	LoginActivity login = AppHost.next(main, LoginActivity.class);
	type(login, R.id.editText_userName, u.getSusername());
	type(login, R.id.editText_passWord, PW);
	login.findViewById(R.id.button_login).performClick();
	assertTrue(AppHost.pumpUntil(login::isFinishing, 5000));
	shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
	main.findViewById(TABS[tab]).performClick();
	AppHost.pump(200);
	return main;
    }

    public static Fragment tab(MainActivity main, int tab) {
	return main.getSupportFragmentManager().findFragmentByTag(tab + "");
    }

    public static int rows(ListView list) {
	return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static void waitRows(ListView list, int n) {
	assertTrue("rows " + rows(list), AppHost.pumpUntil(() -> rows(list) == n, 5000));
	AppHost.pump(100);
    }

    /** Row i's view as the list shows it. */
    public static View rowView(ListView list, int i) {
	return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    public static List<String> titles(ListView list) {
	List<String> titles = new ArrayList<String>();
	for (int i = 0; i < rows(list); i++) {
	    titles.add(((Taskbaseinfo) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getStitle());
	}
	return titles;
    }

    /** Waits until the list shows the tasks with these titles, in this order. */
    public static void waitTitles(ListView list, String... titles) {
	AppHost.pumpUntil(() -> titles(list).equals(Arrays.asList(titles)), 5000);
	assertEquals(Arrays.asList(titles), titles(list));
	AppHost.pump(100);
    }

    public static void tap(ListView list, int i) {
	int position = list.getHeaderViewsCount() + i;
	list.performItemClick(rowView(list, i), position, position);
    }

    /** The user scrolls to the list's end and lets go. */
    public static void scrollToEnd(PullToRefreshListView refresh) {
	scroll(refresh.getRefreshableView(), 1);
	refresh.onScrollStateChanged(refresh.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void scroll(ListView list, int direction) {
	for (int i = 0; i < list.getCount(); i++) {
	    list.scrollListBy(direction * list.getHeight());
	}
	AppHost.pump(100);
    }

    /** The user drags the list down from its top and lets go. */
    public static void pullDown(PullToRefreshListView refresh) {
	scroll(refresh.getRefreshableView(), -1);
	drag(refresh, 10, 60, 100, 300);
    }

    /** The user drags the list up from its end and lets go. */
    public static void pullUp(PullToRefreshListView refresh) {
	scroll(refresh.getRefreshableView(), 1);
	drag(refresh, 300, 250, 210, 10);
    }

    private static void drag(PullToRefreshListView refresh, int... ys) {
	long t = SystemClock.uptimeMillis();
	for (int i = 0; i <= ys.length; i++) {
	    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
	    refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0));
	}
    }

    public static void type(Activity activity, int id, String text) {
	((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
	return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void toast(String expected) {
	AppHost.pumpUntil(() -> expected.equals(AppHost.latestToast()), 5000);
	assertEquals(expected, AppHost.latestToast());
	ShadowToast.reset();
    }

    /** Types into the open dialog's field and presses its positive button. */
    public static void answerDialog(String text) {
	AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
	((TextView) shadowOf(dialog).getView()).setText(text);
	dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	AppHost.pump(100);
    }

    /** Back from a screen started for a result: the caller gets what it set. */
    public static void back(Activity from, Activity caller) {
	from.onBackPressed();
	shadowOf(caller).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
