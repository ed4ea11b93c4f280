/*
 * Plays the task life cycle on the hirer's and worker's screens: publishing with its input checks,
 * paying into trust, bidding, choosing a worker, reporting done and rating. It also covers the
 * my-published and my-joined lists with their filters, paging and refresh. Before each test a new
 * place and two new users, hirer and worker, are made, and afterwards PayConnect's test paying
 * flag is cleared. Steps not under test go straight through TaskApi, and results are checked on
 * screen and by reloading the task's status, worker and pay flag.
 */
package com.cyranex.game.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyranex.game.cn.AppHost;
import com.cyranex.game.cn.Jobs;
import com.cyranex.game.cn.PlaceGeocoder;
import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.utils.TimeFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wanpu.pay.PayConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Calendar;

/** Publishing, trust payment, the task detail, the user's task lists opening it, bid and rating. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class TaskJobsTest {
    private Userinfo hirer, worker;

    @Before
    public void setUp() {
	AppHost.serverUrl();
	Jobs.newPlace();
	hirer = Jobs.user("h");
	worker = Jobs.user("w");
    }

    @After
    public void tearDown() {
	// Paying is switched on only in the trust test; clearing it here keeps every other test
	// unpaid.
	PayConnect.setPayingForTests(false);
    }

    @Test
    public void publishChecksItsInputAndOpensTrustWithTheTask() {
	Jobs.signIn(hirer);
	MainActivity main = Jobs.main(0);
	// Publishing starts from tab 0's call button; each submit below shows one check's message
	// before that field is fixed.
	click(main, R.id.button_call);
	PublishEditActivity edit = AppHost.next(main, PublishEditActivity.class);
	click(edit, R.id.p_submit);
	Jobs.toast("请完善内容");
	Jobs.type(edit, R.id.p_title_content, "代练上分");
	Jobs.type(edit, R.id.p_detail_content, "今晚打三局");
	click(edit, R.id.p_submit);
	Jobs.toast("请输入佣金");
	Jobs.type(edit, R.id.p_money_content, "1.5");
	click(edit, R.id.p_submit);
	Jobs.toast("佣金必须在两元以上哦");
	// A lone "." is refused with the same message as 1.5; 8 then passes.
	Jobs.type(edit, R.id.p_money_content, ".");
	click(edit, R.id.p_submit);
	Jobs.toast("佣金必须在两元以上哦");
	Jobs.type(edit, R.id.p_money_content, "8");
	// A date 400 days back is refused; 30 days ahead is accepted.
	pickFinishDate(edit, -400);
	click(edit, R.id.p_submit);
	Jobs.toast("请选择合适的年份！");
	pickFinishDate(edit, 30);
	click(edit, R.id.p_submit);
	Jobs.toast("发布成功");
	// A successful publish opens trust for the new task, whose id travels as the string extra
	// "taskId".
	DetailTrustActivity trust = AppHost.next(edit, DetailTrustActivity.class);
	// The price is shown as a float string, so 8 becomes "8.0"; the start date is today and the
	// finish date the day picked.
	assertEquals("8.0", Jobs.text(trust, R.id.textView_price_number));
	assertEquals("代练上分", Jobs.text(trust, R.id.textView_descript));
	assertEquals(Jobs.day(0), Jobs.text(trust, R.id.textView_date));
	assertEquals(Jobs.day(30), Jobs.text(trust, R.id.textView_data_));
	// The task is reloaded from the server to show that the finish day and amount were stored, not
	// only displayed.
	Taskbaseinfo task = Jobs.task(Long.parseLong(trust.getIntent().getStringExtra("taskId")));
	assertEquals(Jobs.day(30), TimeFormatUtil.date2String(task.getTfinishtime()));
	assertEquals(8f, task.getFamount(), 0);
    }

    private static void pickFinishDate(PublishEditActivity edit, int days) {
	click(edit, R.id.edit_finishDate);
	DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
	Calendar day = Calendar.getInstance();
	day.add(Calendar.DATE, days);
	// Calendar.MONTH is zero-based, as updateDate expects, so the day is passed without
	// adjustment; the pump lets the field update.
	dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	AppHost.pump(100);
    }

    @Test
    public void trustRefusesLessThanThePriceAndConfirmsOnlyWhatBillingPaid() throws Exception {
	// 3 is refused as less than the published price, while 6 passes that check.
	long id = Jobs.publish(hirer, "托管任务");
	ToHelpTaskDetailActivity detail = detail(hirer, "托管任务", 0);
	assertEquals("托管", Jobs.text(detail, R.id.t_action));
	click(detail, R.id.t_action);
	DetailTrustActivity trust = AppHost.next(detail, DetailTrustActivity.class);
	Jobs.type(trust, R.id.editText_commission_num, "3");
	click(trust, R.id.button_trust);
	Jobs.toast("托管佣金不能低于发布任务时的价格");
	Jobs.type(trust, R.id.editText_commission_num, "6");
	click(trust, R.id.button_trust);
	// With paying off, the click leaves npay at 0 and the screen open.
	Jobs.toast("未支付");
	assertFalse(trust.isFinishing());
	assertEquals(0, (byte) Jobs.task(id).getNpay());
	// With test paying on, the same click confirms, finishes the screen and sets npay to 1.
	PayConnect.setPayingForTests(true);
	click(trust, R.id.button_trust);
	Jobs.toast("托管成功");
	assertTrue(trust.isFinishing());
	assertEquals(1, (byte) Jobs.task(id).getNpay());
    }

    /** user starts the app, logs in and opens the task from the to-help tab (there are bids of them). */
    private static ToHelpTaskDetailActivity detail(Userinfo user, String title, int bids) {
	MainActivity main = Jobs.startAndLogIn(user, 1);
	ListView list = ((PullToRefreshListView) Jobs.tab(main, 1).getView().findViewById(R.id.pull_refresh_list))
		.getRefreshableView();
	// Titles load asynchronously, so the test polls for up to 5000 ms before it looks up the row
	// index.
	assertTrue(AppHost.pumpUntil(() -> Jobs.titles(list).contains(title), 5000));
	Jobs.tap(list, Jobs.titles(list).indexOf(title));
	return opened(main, bids);
    }

    /** The task detail that the list screen opened, once its bids (there are bids of them) have loaded. */
    private static ToHelpTaskDetailActivity opened(Activity list, int bids) {
	ToHelpTaskDetailActivity detail = AppHost.next(list, ToHelpTaskDetailActivity.class);
	// competitions is null until the bids load, so null is checked before size; the extra pump
	// lets the rows bind.
	assertTrue(AppHost.pumpUntil(() -> detail.competitions != null && detail.competitions.size() == bids, 5000));
	AppHost.pump(100);
	return detail;
    }

    private static void click(Activity activity, int id) {
	activity.findViewById(id).performClick();
    }

    private static View bid(Activity detail, int i) {
	return Jobs.rowView((ListView) detail.findViewById(R.id.listview_employee), i);
    }

    private static String text(View view, int id) {
	return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int chatLines(Activity detail) {
	// Each chat line sent on a bid becomes a child of that row's container, so the child count is
	// the number of lines shown.
	return ((LinearLayout) bid(detail, 0).findViewById(R.id.container_list_item)).getChildCount();
    }

    private int state(long task) {
	// Reloads the task from the server on every call, so each result reflects the latest step.
	return Jobs.task(task).getNstatus();
    }

    @Test
    public void helpDetailBidsOnTheBidScreenThenTheCreatorConfirmsAndBothRate() throws Exception {
	long id = Jobs.publish(hirer, "帮我打");
	ToHelpTaskDetailActivity detail = detail(worker, "帮我打", 0);
	// What the worker sees first: the state text, price 5.0, the place's city, a deadline 10 days
	// out, a disabled trust view and the bid button.
	assertEquals("定标中", Jobs.text(detail, R.id.item_task_state));
	assertEquals("5.0", Jobs.text(detail, R.id.item_price));
	assertEquals(Jobs.city, Jobs.text(detail, R.id.item_location));
	assertEquals(Jobs.day(10), Jobs.text(detail, R.id.item_deadline));
	assertFalse(detail.findViewById(R.id.item_trust_state).isEnabled());
	assertEquals("竞标", Jobs.text(detail, R.id.bottom_btn));
	click(detail, R.id.bottom_btn);
	BidActivity bidScreen = AppHost.next(detail, BidActivity.class);
	click(bidScreen, R.id.bid_btn);
	Jobs.toast("请完善内容后再提交操作");
	Jobs.type(bidScreen, R.id.bid_edittext, "我来打");
	click(bidScreen, R.id.bid_btn);
	Jobs.toast("竞标成功");
	// Going back reloads the bids; the same detail instance is polled until it holds one.
	Jobs.back(bidScreen, detail);
	ToHelpTaskDetailActivity reloaded = detail;
	assertTrue(AppHost.pumpUntil(() -> reloaded.competitions.size() == 1, 5000));
	assertEquals("我来打", text(bid(detail, 0), R.id.td_announce));
	((ListView) detail.findViewById(R.id.listview_employee)).performItemClick(bid(detail, 0), 1, 1);
	ToHelpUserDetailActivity user = AppHost.next(detail, ToHelpUserDetailActivity.class);
	assertTrue(AppHost.pumpUntil(() -> worker.getSusername().equals(Jobs.text(user, R.id.user_name)), 5000));

	// choosing and reporting done are the task lists' jobs (below)
	Jobs.ok(TaskApi.selectWorker(Jobs.context(), id, worker.getNuserid(), hirer.getNuserid()));
	Jobs.ok(TaskApi.submitHelperApply(Jobs.context(), id, worker.getNuserid(), hirer.getNuserid()));
	detail = detail(hirer, "帮我打", 1);
	// The hirer now sees the one bid, and a submit with no stars set is refused.
	bid(detail, 0).findViewById(R.id.btn_employee_rating).performClick();
	RatingActivity rating = AppHost.next(detail, RatingActivity.class);
	click(rating, R.id.button_countersign);
	Jobs.toast("请选择1到5颗星");
	assertFalse(rating.isFinishing());
	rate(rating, 4);
	// The hirer's 4 stars move the task to status 3 and set the worker's quality sum to 4.
	assertEquals(3, state(id));
	assertEquals(4, AccountApi.loadRankInfo(Jobs.context(), worker.getNuserid()).getWqualitysum());

	detail = detail(worker, "帮我打", 1);
	assertEquals("评分", Jobs.text(detail, R.id.bottom_btn));
	click(detail, R.id.bottom_btn);
	// The worker's 5 stars then move the task to status 6.
	rate(AppHost.next(detail, RatingActivity.class), 5);
	assertEquals(6, state(id));
    }

    private static void rate(RatingActivity rating, int stars) {
	((RatingBar) rating.findViewById(R.id.ratingBar_countersign)).setRating(stars);
	click(rating, R.id.button_countersign);
	Jobs.toast("评价成功");
	assertTrue(rating.isFinishing());
    }

    @Test
    public void myPublishedTasksFilterPageAndChooseOneOfTwoBidders() throws Exception {
	long open = Jobs.publish(hirer, "没人接");
	// Setup: "open" gets two bids with the flag false, "working" gets one with true plus trust
	// payment, and "done" gets one with true plus the done report and the employer's submit.
	Jobs.bid(open, Jobs.user("o"), hirer, false);
	Jobs.bid(open, worker, hirer, false);
	long working = Jobs.publish(hirer, "有人做");
	long done = Jobs.publish(hirer, "做完了");
	Jobs.bid(working, worker, hirer, true);
	Jobs.ok(TaskApi.confirmPayment(Jobs.context(), working + "", "o1", hirer.getNuserid()));
	Jobs.bid(done, worker, hirer, true);
	Jobs.ok(TaskApi.submitHelperApply(Jobs.context(), done, worker.getNuserid(), hirer.getNuserid()));
	Jobs.ok(TaskApi.employerSubmit(Jobs.context(), done, worker.getNuserid(), hirer.getNuserid()));
	MainActivity main = Jobs.startAndLogIn(hirer, 2);
	// left while a load runs and opened again: that load does not count as the new screen's page
	Jobs.tab(main, 2).getView().findViewById(R.id.layout_publish).performClick();
	PublishTaskActivity left = AppHost.next(main, PublishTaskActivity.class);
	click(left, R.id.button_publish_all);
	// The first list is destroyed while the load its all-button started may still be running; the
	// second list must still end on page 1.
	ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(left);
	Jobs.tab(main, 2).getView().findViewById(R.id.layout_publish).performClick();
	PublishTaskActivity mine = AppHost.next(main, PublishTaskActivity.class);
	Jobs.waitTitles(mine.taskList, "做完了", "有人做", "没人接");
	AppHost.pump(300);
	// pageIndex is static, so after the pump it shows whether a load that was left running moved
	// the page.
	assertEquals(1, PublishTaskActivity.pageIndex);
	// Two filters both show "没人接"; the all filter gives the three in reverse publish order.
	filter(mine, R.id.button_publish_w_sure, "没人接");
	filter(mine, R.id.button_publish_already, "有人做");
	filter(mine, R.id.button_publish_w_trust, "没人接");
	filter(mine, R.id.button_publish_finish, "做完了");
	filter(mine, R.id.button_publish_all, "做完了", "有人做", "没人接");
	// With all three shown, scrolling to the end asks for another page; there is none, so the
	// toast shows and the row count stays at 3.
	Jobs.scrollToEnd((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list));
	Jobs.toast("没有更多数据了。");
	assertEquals(3, Jobs.rows(mine.taskList));

	// Row 2 is "没人接", the task with two bids; the worker's row is found by name instead of by
	// position.
	Jobs.tap(mine.taskList, 2);
	ToHelpTaskDetailActivity detail = opened(mine, 2);
	View chosen = worker.getSusername().equals(text(bid(detail, 0), R.id.td_username)) ? bid(detail, 0) : bid(detail, 1);
	assertEquals(worker.getSusername(), text(chosen, R.id.td_username));
	assertEquals("定标", text(chosen, R.id.btn_bid));
	chosen.findViewById(R.id.btn_bid).performClick();
	// Choosing finishes the detail, sets status 1 and records the worker's id on the task.
	Jobs.toast("定标成功");
	assertTrue(detail.isFinishing());
	assertEquals(1, state(open));
	assertEquals(worker.getNuserid().longValue(), Jobs.task(open).getNworkerid());

	// a refresh that gets no list (no one logged in) still ends
	UserSession.clear();
	PullToRefreshListView refresh = (PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list);
	Jobs.pullDown(refresh);
	// The refresh is started with no session, and isRefreshing going false shows that it still
	// ended.
	assertTrue(AppHost.pumpUntil(() -> !refresh.isRefreshing(), 5000));
    }

    private static void filter(Activity list, int button, String... titles) {
	// Clicks the filter, then waits for these titles in the list with id android.R.id.list.
	click(list, button);
	Jobs.waitTitles((ListView) list.findViewById(android.R.id.list), titles);
    }

    @Test
    public void myJoinedTasksFilterPageAndReportDone() throws Exception {
	long bidding = Jobs.publish(hirer, "竞标中");
	// The worker bids on all three tasks; on "没选我" another user's bid is the one passed true.
	Jobs.bid(bidding, worker, hirer, false);
	long working = Jobs.publish(hirer, "执行中");
	Jobs.bid(working, worker, hirer, true);
	long lost = Jobs.publish(hirer, "没选我");
	Jobs.bid(lost, worker, hirer, false);
	Jobs.bid(lost, Jobs.user("o"), hirer, true);
	MainActivity main = Jobs.startAndLogIn(worker, 2);
	Jobs.tab(main, 2).getView().findViewById(R.id.layout_join).performClick();
	JoinTaskActivity joined = AppHost.next(main, JoinTaskActivity.class);
	PullToRefreshListView refresh = (PullToRefreshListView) joined.findViewById(R.id.pull_refresh_list);
	Jobs.waitTitles(joined.listView, "没选我", "执行中", "竞标中");
	filter(joined, R.id.button_join_w_bidding, "竞标中");
	filter(joined, R.id.button_join_finish, "没选我");
	// Pulling up shows the no-more toast; pulling down reloads, and the finish filter still shows
	// only "没选我".
	Jobs.pullUp(refresh);
	Jobs.toast("没有更多数据了。");
	Jobs.pullDown(refresh);
	AppHost.pump(500);
	Jobs.waitTitles(joined.listView, "没选我");
	filter(joined, R.id.button_join_already, "执行中");

	Jobs.tap(joined.listView, 0);
	// The working task opens with one bid, and the detail's title shows its state.
	ToHelpTaskDetailActivity detail = opened(joined, 1);
	assertEquals("执行中", Jobs.text(detail, R.id.t_title));
	click(detail, R.id.td_chat);
	// The chat button opens a dialog; the line sent appears as one child in the bid row.
	Jobs.answerDialog("快打完了");
	Jobs.toast("发送成功");
	assertTrue(AppHost.pumpUntil(() -> chatLines(detail) == 1, 5000));
	assertEquals("确认完成", text(bid(detail, 0), R.id.btn_employee_rating));
	// For the chosen worker this button reports done: the detail finishes and the task reaches
	// status 2.
	bid(detail, 0).findViewById(R.id.btn_employee_rating).performClick();
	Jobs.toast("已提交完成，等待雇主确认");
	assertTrue(detail.isFinishing());
	assertEquals(2, state(working));
	// After returning, the list shows all three titles again, not only the last filter's one.
	Jobs.back(detail, joined);
	Jobs.waitTitles(joined.listView, "没选我", "执行中", "竞标中");
    }
}
