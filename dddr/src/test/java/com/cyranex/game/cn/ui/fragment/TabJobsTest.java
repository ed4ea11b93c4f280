/*
 * Drives the main screen's first two tabs under Robolectric, with PlaceGeocoder shadowing address
 * lookup. The find-fighter test waits for the tab to show the city, centre its map on the fix and
 * list nearby users. It then moves, relocates, loses the address and opens the publish editor. The
 * to-help test pages eleven published tasks ten at a time, refreshes and opens one. Both tests
 * rely on setUp's Jobs.newPlace having set Jobs.city and Jobs.lat.
 */
package com.cyranex.game.cn.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.cyranex.game.cn.AppHost;
import com.cyranex.game.cn.Jobs;
import com.cyranex.game.cn.PlaceGeocoder;
import com.cyranex.game.cn.R;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.entity.Userposition;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.PublishEditActivity;
import com.cyranex.game.cn.ui.activity.ToHelpTaskDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The find-fighter and to-help tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class TabJobsTest {
    @Before
    public void setUp() {
	AppHost.serverUrl();
	Jobs.newPlace();
    }

    @Test
    public void findFighterShowsWhereAndWhoIsNearFromTheSplash() {
	Userinfo near = Jobs.user("w");
	Jobs.signIn(Jobs.user("h"));
	MainActivity main = Jobs.start();
	FindFighterFragment tab = (FindFighterFragment) Jobs.tab(main, 0);
	// pumpUntil returns false after 5000 ms without the list and the city title, so the assert
	// fails instead of hanging.
	assertTrue(AppHost.pumpUntil(() -> tab.mList != null && Jobs.city.equals(tab.title.getText().toString()), 5000));
	// The map's middle must sit on the fix's latitude to within 1e-6 degrees.
	assertEquals(Jobs.lat, centre(tab).latitude, 1e-6);
	assertTrue(shows(tab, near));
	assertEquals(tab.mList.size(), tab.mMaps.size());

	// newPlace returns the new title, and the user made after it is the one the relocated list
	// must show.
	String moved = Jobs.newPlace();
	Userinfo there = Jobs.user("w");
	tab.locateBtn.performClick();
	assertTrue(AppHost.pumpUntil(() -> moved.equals(tab.title.getText().toString()) && shows(tab, there), 5000));
	assertEquals(Jobs.lat, centre(tab).latitude, 1e-6);

	// Same coordinates but both trailing arguments null, which the locate button must answer with
	// the GPS alert rather than a new title.
	AppHost.place(Jobs.lat, Jobs.LON, null, null);
	tab.locateBtn.performClick();
	AppHost.pump(300);
	assertEquals("请打开手机gps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

	tab.callButton.performClick();
	AppHost.next(main, PublishEditActivity.class);
    }

    private static boolean shows(FindFighterFragment tab, Userinfo user) {
	// Matches by user id; a list not yet loaded counts as not shown.
	return tab.mList != null && tab.mList.stream().map(Userposition::getNuserid).anyMatch(user.getNuserid()::equals);
    }

    private static LatLng centre(FindFighterFragment tab) {
	// The point under the middle of the MapView, e.g. (240, 400) for a 480×800 view, so this reads
	// the map's centre.
	return tab.mBaiduMap.getProjection().fromScreenLocation(new Point(tab.mMapView.getWidth() / 2, tab.mMapView.getHeight() / 2));
    }

    @Test
    public void toHelpPagesNearTasksAndOpensOne() throws Exception {
	Userinfo hirer = Jobs.user("h");
	// i runs 0 to 10, so eleven tasks: one more than a first page of ten.
	for (int i = 0; i <= 10; i++) {
	    Jobs.publish(hirer, "任务" + i);
	}
	Jobs.signIn(Jobs.user("w"));
	MainActivity main = Jobs.main(1);
	ToHelpFragment tab = (ToHelpFragment) Jobs.tab(main, 1);
	PullToRefreshListView refresh = (PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list);
	Jobs.waitRows(tab.mListView, 10);
	// The newest task, 任务10, must head the list.
	assertEquals("任务10", Jobs.titles(tab.mListView).get(0));
	Jobs.scrollToEnd(refresh);
	Jobs.waitRows(tab.mListView, 11);
	// The second scroll gets an empty page: a toast and still 11 rows.
	Jobs.scrollToEnd(refresh);
	Jobs.toast("没有更多数据了。");
	assertEquals(11, Jobs.rows(tab.mListView));

	// Pulling down reloads only the first ten.
	Jobs.pullDown(refresh);
	Jobs.waitRows(tab.mListView, 10);
	// Index 1 is the second newest, so the detail shows 任务9.
	Jobs.tap(tab.mListView, 1);
	ToHelpTaskDetailActivity detail = AppHost.next(main, ToHelpTaskDetailActivity.class);
	assertEquals("任务9", Jobs.text(detail, R.id.t_title));

	// the main screen is left while the empty last page loads
	Jobs.scrollToEnd(refresh);
	Jobs.waitRows(tab.mListView, 11);
	Jobs.scrollToEnd(refresh);
	// Destroying main before the empty page answers checks that the late reply still toasts.
	ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
	Jobs.toast("没有更多数据了。");
    }
}
