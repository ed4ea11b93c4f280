/*
 * Runs the account screens from end to end: register and login, the personal center on tab 4,
 * viewing and editing personal info, the wallet with card binding and withdrawal, and the help and
 * about pages. Each test builds fresh user names from a static counter, so names differ within a
 * run. Money comes from earn, which takes a second user's task through publish, trust payment,
 * bid, worker choice, done report and a 4-star rating. Later steps check the resulting balance and
 * stars on screen and, where it counts, reload them through AccountApi.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.ui.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Register, personal center, personal info and edit, wallet and bank card, help and about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class PersonalTest {
    /**
     * Static, so it keeps counting across tests even though JUnit makes a new instance for each
     * test.
     */
    static int users;
    /**
     * Context for the API calls the tests make directly, outside any screen.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
	AppHost.serverUrl();
	UserSession.saveUser(null);
	MainActivity.currentTabIndex = 0;
	// The city set here is what the personal center's locate field is expected to show.
	AppConfig.city = "北京市";
    }

    static String name() {
	// Pre-increment, so the first call in a run gives "i7u1" and the second "i7u2".
	return "i7u" + ++users;
    }

    static void type(Activity a, int id, String text) {
	((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
	return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast it gave. */
    static String click(Activity a, int id) {
	// Callers compare the result with the message this click is expected to show.
	a.findViewById(id).performClick();
	return AppHost.latestToast();
    }

    /** The main screen on the personal center tab. */
    static MainActivity center() {
	MainActivity main = AppHost.start(MainActivity.class, null);
	// Logged in, this tab shows the center fragment tagged "3"; with no saved user it leads to
	// LoginActivity instead, as the register test shows.
	main.findViewById(R.id.tab_rb_4).performClick();
	AppHost.pump(50);
	return main;
    }

    static View row(MainActivity main, int id) {
	// Returns the fragment's root so callers can also read its fields; the screen the row opened
	// is then taken with AppHost.next.
	View center = main.getSupportFragmentManager().findFragmentByTag("3").getView();
	center.findViewById(id).performClick();
	return center;
    }

    /** Another user hires worker for a task paid into trust, rates the work 4 stars and so pays worker money. */
    void earn(Userinfo worker, String money) throws Exception {
	// The hirer is a fresh user, so the rating below is the only one the worker gets as a helper.
	long hirer = AppHost.register(name(), "pw").getNuserid(), w = worker.getNuserid();
	// publishTask returns the new task id as a string in its result; the fixed 2099 deadline keeps
	// the task open.
	long task = Long.parseLong(TaskApi2.publishTask(app, "t", hirer, "d", "", "", "0", money, "", "", "2099-1-1").getResult());
	// The steps run in the task's own order: trust payment, bid, worker choice, done report, then
	// the rating.
	TaskApi.confirmPayment(app, task + "", "o1", hirer);
	TaskApi.submitBid(app, task, w, hirer, "me");
	TaskApi.selectWorker(app, task, w, hirer);
	TaskApi.submitHelperApply(app, task, w, hirer);
	// Status 1 is the success expected here; with money "150", the center later expects ￥150.0 and
	// 4 helper stars.
	assertEquals(1, TaskApi.rateUser(app, task, hirer, w, 4).getStatus());
    }

    @Test
    public void registerChecksInOrderThenRegistersAndTheUserLogsIn() {
	MainActivity main = AppHost.start(MainActivity.class, null);
	main.findViewById(R.id.tab_rb_4).performClick();
	// With no saved user, the center tab leads to login, and login's action button leads to
	// register.
	LoginActivity login = AppHost.next(main, LoginActivity.class);
	login.findViewById(R.id.t_action).performClick();
	RegisterActivity reg = AppHost.next(login, RegisterActivity.class);
	String name = name();

	// Each click reports the first failing check, in this order: name, matching passwords, real
	// name, birth date. A field is filled only after its message has shown, so each toast also
	// proves that the earlier checks passed.
	assertEquals("用户名不能为空！", click(reg, R.id.t_action));
	type(reg, R.id.editText_userNameReg, name);
	type(reg, R.id.editText_passWordReg, "pw");
	assertEquals("两次输入的密码不一致！", click(reg, R.id.t_action));
	type(reg, R.id.editText_configPassWordReg, "pw");
	assertEquals("为了您账号的安全,请输入您的真实姓名以供提取现金时验证！", click(reg, R.id.t_action));
	type(reg, R.id.editText_realName, "张三");
	assertEquals("请选择合适的日期！", click(reg, R.id.t_action));

	// The girl button is picked here; the stored gander is checked later as 0.
	reg.findViewById(R.id.radioButton_girlReg).performClick();
	reg.findViewById(R.id.reg_birth_date).performClick();
	DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
	// updateDate takes a zero-based month, so 2 is March: the field shows 1991年3月15日 and the
	// stored date formats as 1991-3-15.
	picker.updateDate(1991, 2, 15);
	picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	AppHost.pump(50);
	assertEquals("1991年3月15日", text(reg.getWindow().getDecorView(), R.id.reg_birth_date));
	reg.findViewById(R.id.t_action).performClick();
	// Registration finishes the screen only after its request returns, so the test polls
	// isFinishing for up to 5000 ms.
	assertTrue(AppHost.pumpUntil(reg::isFinishing, 5000));
	assertEquals("注册成功", AppHost.latestToast());

	// The login screen is still open under register, and it is reused here.
	type(login, R.id.editText_userName, name);
	type(login, R.id.editText_passWord, "pw");
	login.findViewById(R.id.button_login).performClick();
	assertTrue(AppHost.pumpUntil(login::isFinishing, 5000));
	Userinfo user = UserSession.getCurrentUser();
	assertEquals(name, user.getSusername());
	assertEquals(0, (int) user.getSgander());
	assertEquals("1991-3-15", com.cyranex.game.cn.utils.TimeFormatUtil.date2String(user.getTdate()));
    }

    @Test
    public void personalCenterShowsUserRefreshedFromServerAndOpensItsRows() throws Exception {
	String name = name();
	Userinfo user = AppHost.register(name, "pw");
	AppHost.signIn(name, "pw");
	// earn runs before the center opens, so the server already holds the 150 by the time the
	// center refreshes.
	earn(user, "150");
	MainActivity main = center();
	final View center = row(main, R.id.pc_pinfo_rl);
	// The balance is shown with ￥ and one decimal; polling waits for the server refresh to replace
	// the cached value.
	assertTrue(AppHost.pumpUntil(() -> text(center, R.id.tv_money).equals("￥150.0"), 5000));
	assertEquals("北京市", text(center, R.id.locate));
	assertEquals(name, text(center, R.id.tv_userName));
	assertEquals("1", text(center, R.id.tv_employerlv_num));
	assertEquals("1", text(center, R.id.tv_helperlv_num));
	// Employer stars stay 0 because this user was never rated as a hirer; helper stars are the 4
	// given in earn.
	assertEquals(0f, ((RatingBar) center.findViewById(R.id.tv_emp_star)).getRating(), 0);
	assertEquals(4f, ((RatingBar) center.findViewById(R.id.tv_helper_star)).getRating(), 0);

	// The first row click opened PersonalInfoActivity; each later row is clicked only after next
	// has taken the previous screen.
	AppHost.next(main, PersonalInfoActivity.class);
	row(main, R.id.pc_wallet_rl);
	AppHost.next(main, PersonalWalletActivity.class);
	row(main, R.id.pc_help_rl);
	AppHost.next(main, PersonalHelpActivity.class);
	row(main, R.id.pc_about_rl);
	AppHost.next(main, PersonalAboutActivity.class);
    }

    @Test
    public void editedInfoIsStoredOnServerAndShownUnlessBirthdayIsEmpty() {
	String name = name();
	Userinfo user = AppHost.signIn(AppHost.register(name, "pw").getSusername(), "pw");
	MainActivity main = center();
	row(main, R.id.pc_pinfo_rl);
	PersonalInfoActivity info = AppHost.next(main, PersonalInfoActivity.class);
	View v = info.getWindow().getDecorView();
	// A new user's info as expected right after AppHost.register: ￥0.0 balance, that phone, sex
	// and birthday, and an empty description.
	assertEquals(name + "|￥0.0|13800000000|男|1990-1-1|", text(v, R.id.info_uname) + "|" + text(v, R.id.pInfo_balance2) + "|"
		+ text(v, R.id.pInfo_phone2) + "|" + text(v, R.id.pInfo_sex2) + "|" + text(v, R.id.pInfo_birthday2) + "|" + text(v, R.id.pInfo_description2));

	info.findViewById(R.id.t_action).performClick();
	PersonalChangeInfoActivity edit = AppHost.next(info, PersonalChangeInfoActivity.class);
	assertEquals("13800000000", text(edit.getWindow().getDecorView(), R.id.editText_phoneNumChange));
	assertTrue(((RadioButton) edit.findViewById(R.id.radioButton_boyChange)).isChecked());
	type(edit, R.id.edit_birthday, "");
	// An empty birthday blocks the submit with the date message.
	assertEquals("请选择合适的日期！", click(edit, R.id.button_submit));

	type(edit, R.id.editText_phoneNumChange, "13900000000");
	type(edit, R.id.edit_birthday, "1992-5-6");
	type(edit, R.id.editText_describeChange, "快");
	edit.findViewById(R.id.radioButton_girlChange).performClick();
	edit.findViewById(R.id.button_submit).performClick();
	assertTrue(AppHost.pumpUntil(edit::isFinishing, 5000));
	// The phone is checked on the server too, where loadUser returns it as sconinfo.
	assertEquals("13900000000", AccountApi.loadUser(app, user.getNuserid()).getSconinfo());
	// A successful edit starts a new PersonalInfoActivity, which shows the stored values.
	v = AppHost.next(edit, PersonalInfoActivity.class).getWindow().getDecorView();
	assertEquals("13900000000|女|1992-5-6|快", text(v, R.id.pInfo_phone2) + "|" + text(v, R.id.pInfo_sex2) + "|"
		+ text(v, R.id.pInfo_birthday2) + "|" + text(v, R.id.pInfo_description2));
    }

    @Test
    public void walletWithoutCardBindsOneThenWithdrawsAndTheBalanceDrops() throws Exception {
	String name = name();
	Userinfo user = AppHost.register(name, "pw");
	earn(user, "150");
	AppHost.signIn(name, "pw");
	MainActivity main = center();
	row(main, R.id.pc_wallet_rl);
	// The wallet is built from the intent main started, so that its controller can pause and
	// resume it later.
	ActivityController<PersonalWalletActivity> controller =
		Robolectric.buildActivity(PersonalWalletActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	final PersonalWalletActivity wallet = controller.get();
	assertEquals("150.0元", text(wallet.getWindow().getDecorView(), R.id.pWallet_balance2));

	wallet.findViewById(R.id.pWallet_withdraw).performClick();
	// With no card bound, withdraw leads to the bind screen; polling waits for the card lookup to
	// start it.
	assertTrue(AppHost.pumpUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null, 5000));
	PersonalBindBankActivity bind = AppHost.next(wallet, PersonalBindBankActivity.class);
	type(bind, R.id.pbind_name, "张三");
	// A 19-digit card and an 18-character ID pass the length checks shown in
	// bindCardChecksInOrderAndBindsNothingOnAFault.
	type(bind, R.id.pbind_bank_id, "6222020200112233445");
	type(bind, R.id.pbind_bank_addr, "北京");
	type(bind, R.id.pbind_idcard, "11010119900101123X");
	bind.findViewById(R.id.pbind_btn_bind).performClick();
	assertTrue(AppHost.pumpUntil(bind::isFinishing, 5000));

	wallet.findViewById(R.id.pWallet_withdraw).performClick();
	assertTrue(AppHost.pumpUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null, 5000));
	PersonalWithdrawActivity withdraw = AppHost.next(wallet, PersonalWithdrawActivity.class);
	// Once a card is bound, the same button leads to withdraw, which shows that card's number.
	assertEquals("6222020200112233445", text(withdraw.getWindow().getDecorView(), R.id.pwithdraw_bank_id));
	type(withdraw, R.id.pwithdraw_money, "99");
	// 99 is refused; 100 is accepted, leaving 150 - 100 = 50 on the server.
	assertEquals("请输入大于100以上的现金数", click(withdraw, R.id.pwithdraw_btn_commit));
	type(withdraw, R.id.pwithdraw_money, "100");
	withdraw.findViewById(R.id.pwithdraw_btn_commit).performClick();
	assertTrue(AppHost.pumpUntil(withdraw::isFinishing, 5000));
	assertEquals(50f, AccountApi.loadUser(app, user.getNuserid()).getFmoney(), 0);
	// Pausing and resuming the wallet makes it reload the balance, which goes from 150.0元 to
	// 50.0元.
	controller.pause().resume();
	assertEquals("50.0元", text(wallet.getWindow().getDecorView(), R.id.pWallet_balance2));
    }

    @Test
    public void bindCardChecksInOrderAndBindsNothingOnAFault() {
	Userinfo user = AppHost.signIn(AppHost.register(name(), "pw").getSusername(), "pw");
	PersonalBindBankActivity bind = AppHost.start(PersonalBindBankActivity.class, null);
	// Checks run in order: name, card length, bank address, ID length. An 18-digit card fails on
	// the 19-digit rule, and a 16-digit ID fails on the 18-digit rule.
	assertEquals("请填写您的真实姓名", click(bind, R.id.pbind_btn_bind));
	type(bind, R.id.pbind_name, "张三");
	type(bind, R.id.pbind_bank_id, "622202020011223344");
	assertEquals("请检查您的19位银行卡号是否正确", click(bind, R.id.pbind_btn_bind));
	type(bind, R.id.pbind_bank_id, "6222020200112233445");
	assertEquals("请填写您的开户行地址", click(bind, R.id.pbind_btn_bind));
	type(bind, R.id.pbind_bank_addr, "北京");
	type(bind, R.id.pbind_idcard, "1101011990010112");
	assertEquals("请检查您的18位身份证号", click(bind, R.id.pbind_btn_bind));
	// The pump gives any request time to finish before the server is asked; status 0 is read here
	// as no card stored.
	AppHost.pump(200);
	assertEquals(0, AccountApi.getBankCard(app, user.getNuserid()).getStatus());
    }

    @Test
    public void helpAndAboutShowTheirTextsAndGoBack() {
	AppHost.signIn(AppHost.register(name(), "pw").getSusername(), "pw");
	MainActivity main = center();
	row(main, R.id.pc_help_rl);
	PersonalHelpActivity help = AppHost.next(main, PersonalHelpActivity.class);
	assertEquals("帮助", text(help.getWindow().getDecorView(), R.id.t_title));
	// t_back finishes each page; isFinishing is checked at once, with no pump in between.
	help.findViewById(R.id.t_back).performClick();
	assertTrue(help.isFinishing());

	row(main, R.id.pc_about_rl);
	PersonalAboutActivity about = AppHost.next(main, PersonalAboutActivity.class);
	View v = about.getWindow().getDecorView();
	// Both about texts are string resources shown through Html.fromHtml, so they are compared as
	// plain text.
	assertEquals(Html.fromHtml(about.getString(R.string.about_text)).toString(), text(v, R.id.textView1));
	assertEquals(Html.fromHtml(about.getString(R.string.thank)).toString(), text(v, R.id.textView_left));
	about.findViewById(R.id.t_back).performClick();
	assertTrue(about.isFinishing());
    }
}
