/*
 * Hosts the app's four-tab main screen, keeps the RongIM chat client connected for the stored
 * user, and shows one badge count that adds unread chat messages to two task counts. onCreate
 * connects chat when both a stored user and a session user exist, sets up PayConnect with a
 * manifest value, builds the tabs, and loads the task counts before the first badge refresh.
 * Incoming chat messages go to handler, and only messages with what 0 redraw the badge. Tabs 1–3
 * need a logged-in user. Without one, LoginActivity is started for request 500, and a successful
 * return reconnects chat. Static fields let other screens read and reset the tab index, counters
 * and tab host.
 */
package com.cyranex.game.cn.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.UserStore;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.push.PushManager;
import com.cyranex.game.cn.ui.fragment.FindFighterFragment;
import com.cyranex.game.cn.ui.fragment.MyTasksFragment;
import com.cyranex.game.cn.ui.fragment.ToHelpFragment;
import com.cyranex.game.cn.utils.MyPayUtils;
import com.umeng.analytics.MobclickAgent;
import com.wanpu.pay.PayConnect;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.Map;

/**
 * 主界面,加载了页卡框架
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {

    /**
     * Badge total written by refershMsg: joined tasks plus published tasks plus RongIM's unread
     * count. Because it is static, the last total outlives this activity instance.
     */
    public static int count = 0;
    /**
     * Filled in onCreate from the "left" entry of PushManager's task-count map. The joined count
     * comes from the "right" entry.
     */
    public static int count_publish_task = 0;
    public static int count_join_task = 0;
    /**
     * Written by MessageListener on each received message. refershMsg does not read it and asks
     * RongIM for the unread count instead.
     */
    public static int count_msg = 0;
    /**
     * Badge view. refershMsg looks it up itself if it is still null, so the badge works even when
     * called before initView.
     */
    private TextView countView;
    /**
     * Static so other classes can switch tabs. Each initView replaces it with the tab host of the
     * newest MainActivity.
     */
    public static FragmentTabHost mTabHost;
    private TextView mTabBtn1;
    private TextView mTabBtn2;
    private TextView mTabBtn3;
    private TextView mTabBtn4;
    /**
     * Buttons keyed 0–3 in the same order as fragments, so index i in initTab always names the
     * button for tab i.
     */
    private SparseArray<TextView> tabButtons = new SparseArray<TextView>();


    /**
     * Static, so the selected tab survives when MainActivity is recreated. The logout button in
     * PersonalCenterActivity sets it back to 0 before starting a new MainActivity.
     */
    public static int currentTabIndex = 0;
    /**
     * The order here fixes the tab indices. Index 3 is PersonalCenterActivity, which is a Fragment
     * and not an Activity.
     */
    private final Class[] fragments = {FindFighterFragment.class, ToHelpFragment.class, MyTasksFragment.class, PersonalCenterActivity.class};
    public static RongIM client;
    /**
     * On success the listener is installed, so incoming messages only reach this activity after
     * the connection succeeds. On error the code only logs, and no listener is set.
     */
    RongIMClient.ConnectCallback callback = new RongIMClient.ConnectCallback() {

        @Override
        public void onError(ErrorCode errorCode) {
            Log.d("token", "token notget" + errorCode);
        }

        @Override
        public void onSuccess(String userId) {
            Log.d("rong", "onSuccesslogin with token:" + userId + " sucess userid=" + UserSession.getCurrentUser().getNuserid());
            RongIM.getInstance().setReceiveMessageListener(listener);
        }
    };

    public static MainActivity instance = null;
    MessageListener listener = new MessageListener();

    /**
     * 消息接收监听
     */
    class MessageListener implements RongIM.OnReceiveMessageListener {
        private MessageListener() {
        }

        /**
         * Routes every received message to handler. A text message in a SYSTEM conversation
         * becomes what 1, which handleMessage ignores. Every other message becomes what 0, which
         * refreshes the badge on the handler's thread.
         */
        @Override
        public void onReceived(RongIMClient.Message message, int left) {

            if (message.getContent() instanceof TextMessage) {
                // Snapshot of the unread total, taken before the message is dispatched.
                count_msg = RongIM.getInstance().getTotalUnreadCount();
                if (message.getConversationType() == RongIMClient.ConversationType.SYSTEM) {
                    android.os.Message message2 = handler.obtainMessage(1, message.getContent());
                    handler.sendMessage(message2);
                } else {
                    android.os.Message message2 = handler.obtainMessage(0, message.getContent());
                    handler.sendMessage(message2);
                }
            } else {
                android.os.Message message2 = handler.obtainMessage(0, message.getContent());
                handler.sendMessage(message2);
            }

        }
    }


    /**
     * Created while the activity is constructed, so it runs on the main thread. Only what 0 does
     * anything.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refershMsg();
            }
        }
    };

    
    /**
     * Reads a named <meta-data> entry from this app's manifest. It throws a RuntimeException when
     * the package info cannot be read or the name is missing. toString() turns non-string values,
     * such as numbers, into text.
     */
    private String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(),PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }
    
    /**
     * Turns any RuntimeException from the one-argument version into the default. For example, a
     * manifest without WAPS_PID gives "WAPS_DEAULT".
     */
    private String getMetaDataValue(String name, String def) {
    	String value = null;
    	try {
    		value = getMetaDataValue(name);
    	} catch (RuntimeException e) {
    		// not in the manifest: the default is used
    	}
    	return (value == null ? def : value);
    }

    /**
     * Connects chat only when a Userinfo is saved on the device and UserSession also has a current
     * user. The token comes from the saved Userinfo, not from the session.
     */
    private void initRongYun() {
        Userinfo info = UserStore.readUserinfo(getApplicationContext());
        if (info!=null)Log.d("yyb", "token = "+info.getToken());
        if (info!=null&&UserSession.getCurrentUser()!=null)initRongCloud(info.getToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before the other setup steps, so code reaching MainActivity.instance sees this
        // activity.
        MainActivity.instance = this;

        initRongYun();

        com.umeng.a.a_2.a(this);

        setContentView(R.layout.activity_main);

        // PayConnect is set up here and closed in onDestroy, so the two calls pair over the
        // activity's life.
        String pid = getMetaDataValue("WAPS_PID", "WAPS_DEAULT");
        PayConnect.getInstance(MyPayUtils.APP_ID, pid, this);


        // Builds the tab host and buttons and selects currentTabIndex. This must run before the
        // badge refresh below reads the task counts.
        initView();
        //获取任务消息数量

        Map<String, Integer> count_task = PushManager.getInstance().getTaskCounts(this);
        // The map may be null, and then both task counters keep their previous static values.
        if (count_task != null) {
            count_join_task = count_task.get("right");
            count_publish_task = count_task.get("left");
        }
        refershMsg();

    }

    /**
     * Registers TextMessage before connecting, so received text messages are understood. Any
     * exception from the registration or the connect call becomes a toast instead of a crash. The
     * connected client is stored in the static field.
     */
    public void initRongCloud(String token) {
        try {
            RongIM.registerMessageType(TextMessage.class);
            this.client = RongIM.connect(token, callback);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "融云连接有误,请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("yyb", "执行了回调,返回的结果是 = " + RESULT_OK);

        // Only a successful return from the login screen started by reLogin (request 500)
        // reconnects chat. It then reapplies the tab that was current before login, because the
        // clicked tab was never stored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                initRongYun();
                initTab(currentTabIndex);
            }
        }
    }


    /**
     * 初始化tab的监听事件
     */
    private void initTab(int index) {
        // Switches the content first, then colours the buttons: orange and selected for index,
        // light gray for the rest. It expects buttons under keys 0 to size-1.
        mTabHost.setCurrentTab(index);
        for (int i = 0; i < tabButtons.size(); i++) {
            if (index == i) {
                tabButtons.get(i).setSelected(true);
                tabButtons.get(i).setTextColor(getResources().getColor(R.color.textColor_orange));
            } else {
                tabButtons.get(i).setSelected(false);
                tabButtons.get(i).setTextColor(getResources().getColor(R.color.textColor_light_gray));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause calls. They pair with the resume calls in onResume.
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        com.umeng.a.a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        StatService.onResume(this);

        // Reconnects only when RongIM has no instance, so a resume with a live client does not
        // connect twice.
        if (RongIM.getInstance() == null) {
            initRongYun();
        }
    }

    /**
     * Adds one tab per fragments entry, using the index as both tag and indicator ("0" to "3").
     * The four TextViews are separate buttons that select tabs through TabClickListener.
     */
    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0, length = fragments.length; i < length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        countView = (TextView) findViewById(R.id.count);
        mTabBtn1 = (TextView) findViewById(R.id.tab_rb_1);
        mTabBtn2 = (TextView) findViewById(R.id.tab_rb_2);
        mTabBtn3 = (TextView) findViewById(R.id.tab_rb_3);
        mTabBtn4 = (TextView) findViewById(R.id.tab_rb_4);

        tabButtons.append(0, mTabBtn1);
        tabButtons.append(1, mTabBtn2);
        tabButtons.append(2, mTabBtn3);
        tabButtons.append(3, mTabBtn4);

        TabClickListener tabClickListener = new TabClickListener();

        mTabBtn1.setOnClickListener(tabClickListener);
        mTabBtn2.setOnClickListener(tabClickListener);
        mTabBtn3.setOnClickListener(tabClickListener);
        mTabBtn4.setOnClickListener(tabClickListener);

        initTab(currentTabIndex);
    }

    /**
     * Uses request code 500, which is the only code onActivityResult acts on.
     */
    private void reLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 500);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key down event is consumed here and opens the exit dialog. Every other event,
        // including the back-key up, goes to the default dispatch.
        boolean dispatched = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
                (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onBackPressedExist();
        } else {
            dispatched = super.dispatchKeyEvent(event);
        }
        return dispatched;
    }


    /**
     * Asks before closing. Only the positive button calls finish(). The negative button just
     * closes the dialog.
     */
    public void onBackPressedExist() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("退出");
        builder.setMessage("你确定要退出吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the PayConnect instance set up in onCreate before the activity is torn down.
        PayConnect.getInstance(this).close();
        super.onDestroy();
    }


    @Override
    protected void onResumeFragments() {
        // Refreshes the badge each time fragments resume, so counts change after returning from
        // other screens.
        super.onResumeFragments();
        refershMsg();
    }

    /**
     * Tab 0 is always allowed. Tabs 1–3 need a non-null user id. Without one, login starts and
     * currentTabIndex stays as it was. In every case initTab reapplies the stored index, so the
     * buttons always match the shown tab.
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_rb_1:
                    currentTabIndex = 0;
                    break;
                case R.id.tab_rb_2:
                    if (UserSession.getCurrentUser().getNuserid() == null) {
                        reLogin();
                        break;
                    } else {
                        currentTabIndex = 1;
                        break;
                    }
                case R.id.tab_rb_3:
                    if (UserSession.getCurrentUser().getNuserid() == null) {
                        reLogin();
                        break;
                    } else {
                        currentTabIndex = 2;
                        break;
                    }
                case R.id.tab_rb_4:
                    if (UserSession.getCurrentUser().getNuserid() == null) {
                        reLogin();
                        break;
                    } else {
                        currentTabIndex = 3;
                        break;
                    }
                default:
                    break;
            }
            initTab(currentTabIndex);
        }
    }

    /**
     * Recomputes the total only when a RongIM instance exists; otherwise the previous static count
     * is shown again. Example: 2 joined + 1 published + 100 unread = 103, shown as "99+". A total
     * of 0 or less hides the badge.
     */
    public void refershMsg() {
        Log.d("yyb", "进入handler");
        if (RongIM.getInstance() != null) {
            count = count_join_task + count_publish_task + RongIM.getInstance().getTotalUnreadCount();
        }

        if (countView == null)
            countView = (TextView) findViewById(R.id.count);


        if (count > 0) {
            if (count > 99) {
                countView.setText("99+");
            } else {
                countView.setText(count + "");
            }

            // Makes the badge visible only when it was GONE, so a visible badge is not touched
            // again.
            if (countView.getVisibility() == View.GONE)
                countView.setVisibility(View.VISIBLE);
        } else
            countView.setVisibility(View.GONE);
    }


    /**
     * Builds the notification with the older constructor and a custom push_view layout whose text
     * is content. The fixed id 1 means each call replaces the previous notification. The same text
     * is also shown as a toast.
     */
    @SuppressWarnings("deprecation")
    public void showNotification(String ticker, String content) {
        // 1.获取一个通知管理器
        NotificationManager nm = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // 2.实例化一个通知，指定图标、概要、时间
        long when = System.currentTimeMillis();
        Notification n = new Notification(R.drawable.ic_launcher, ticker, when);

        // 3.定义通知的标题和内容
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.push_view);
        contentView.setTextViewText(R.id.txtContent, content);
        n.contentView = contentView;
        // 4.设置通知的默认效果(闪烁)，点击后自动消失
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_LIGHTS;

        // 5.发送通知
        nm.notify(1, n);

        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

}
