/*
 * Shows the chat between a task's hirer and one worker and sends new lines. onCreate reads the ids
 * from the intent and the logged-in user, then LoadTask fetches the task and its bids in the
 * background. LoadTask picks the bid of workerId, whose chat lines showLines draws oldest first.
 * SendTask posts a line; on success it clears the editor, sets RESULT_OK and reruns LoadTask so
 * the new line appears.
 */
package com.cyranex.game.cn.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.Competition;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Tasktalklog;
import com.cyranex.game.cn.utils.TimeFormatUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat between a task's hirer and one of its workers: the lines so far, oldest first, and an
 * editor that sends a new line. Extras: "taskid", "wokerid", "hirerid" (long). After a line was
 * sent the screen returns RESULT_OK, so the detail screen reloads.
 */
public class ChatActivity extends BaseActivity {
    private long taskId;
    private long workerId;
    private long hirerId;
    private long userId;

    private TextView titleView;
    private LinearLayout linesView;
    private ScrollView scrollView;
    private EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_chat);
	// A missing extra becomes 0.
	taskId = getIntent().getLongExtra("taskid", 0);
	workerId = getIntent().getLongExtra("wokerid", 0);
	hirerId = getIntent().getLongExtra("hirerid", 0);
	Long id = UserSession.getCurrentUser().getNuserid();
	// With nobody logged in the id is null, so userId is 0; senders of 0 are skipped below, so no
	// line is then labelled "你".
	userId = id == null ? 0 : id;

	FrameLayout backButton = (FrameLayout) findViewById(R.id.t_back);
	backButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		onBackPressed();
	    }
	});
	titleView = (TextView) findViewById(R.id.t_title);
	titleView.setText("聊天");
	linesView = (LinearLayout) findViewById(R.id.chat_lines);
	scrollView = (ScrollView) findViewById(R.id.chat_scroll);
	inputView = (EditText) findViewById(R.id.chat_input);
	Button sendButton = (Button) findViewById(R.id.chat_submit);
	sendButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		String content = inputView.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
		    Toast.makeText(getApplicationContext(), "交谈信息不能为空", Toast.LENGTH_SHORT).show();
		} else {
		    new SendTask(content).executeLimitedTask();
		}
	    }
	});
	new LoadTask().executeLimitedTask();
    }

    private void showLines(Taskbaseinfo task, Competition competition) {
	titleView.setText(task.getStitle());
	// Clearing first makes a reload replace the lines instead of adding them again.
	linesView.removeAllViews();
	List<Tasktalklog> logs = competition.getTradelogs();
	if (logs == null) {
	    return;
	}
	// the server sends the newest line first
	for (int i = logs.size() - 1; i >= 0; i--) {
	    Tasktalklog log = logs.get(i);
	    // Lines with no sender, or sender 0, are not shown.
	    if (log.getnFromUserID() == null || log.getnFromUserID() == 0) {
		continue;
	    }
	    long from = log.getnFromUserID();
	    // The label depends on whether the sender is the hirer, but the current user always sees
	    // "你". Example: userId 5 and hirerId 5 label the hirer's lines "你" and the worker's lines
	    // with the bid's user name.
	    String hirerName = from == userId ? "你" : task.getsUsername();
	    String workerName = from == userId ? "你" : competition.getsUserName();
	    View line = View.inflate(this, R.layout.item_chat_line, null);
	    ((TextView) line.findViewById(R.id.chat_line_from)).setText(from == hirerId ? hirerName : workerName);
	    ((TextView) line.findViewById(R.id.chat_line_text)).setText(log.getsMessage());
	    ((TextView) line.findViewById(R.id.chat_line_time)).setText(TimeFormatUtil.time2String(log.gettSendTime()));
	    linesView.addView(line);
	}
	// Posting defers the scroll until the new lines are laid out; scrolling straight away would
	// stop short of the bottom.
	scrollView.post(new Runnable() {
	    @Override
	    public void run() {
		scrollView.fullScroll(View.FOCUS_DOWN);
	    }
	});
    }

    private class LoadTask extends MyAsyncTask<String, String, Object[]> {
	@Override
	protected Object[] doInBackground(String... params) {
	    // The task is needed for the title and the hirer's name. A null from either call ends the
	    // load and shows the connection-failure toast.
	    Taskbaseinfo task = TaskApi2.getTaskInfo(getApplicationContext(), taskId);
	    if (task == null) {
		return null;
	    }
	    ArrayList<Competition> competitions = TaskApi.loadCompetitions(getApplicationContext(), taskId);
	    if (competitions == null) {
		return null;
	    }
	    for (Competition competition : competitions) {
		// Only the bid of this worker holds this chat; if there is none, only the title is shown.
		if (competition.getNuserid() == workerId) {
		    return new Object[] { task, competition };
		}
	    }
	    return new Object[] { task, null };
	}

	@Override
	protected void onPostExecute(Object[] result) {
	    if (result == null) {
		Toast.makeText(getApplicationContext(), "连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
	    } else if (result[1] == null) {
		titleView.setText(((Taskbaseinfo) result[0]).getStitle());
	    } else {
		showLines((Taskbaseinfo) result[0], (Competition) result[1]);
	    }
	}
    }

    private class SendTask extends MyAsyncTask<String, String, MyStatus> {
	private final String content;

	SendTask(String content) {
	    this.content = content;
	}

	@Override
	protected MyStatus doInBackground(String... params) {
	    try {
		return TaskApi.sendChatMessage(getApplicationContext(), taskId, hirerId, workerId, userId, content);
	    } catch (UnsupportedEncodingException e) {
		return null;
	    }
	}

	@Override
	protected void onPostExecute(MyStatus status) {
	    if (status == null) {
		Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
		return;
	    }
	    if (status.getStatus() == 1) {
		inputView.setText("");
		// The original intent goes back as the result data, so the caller gets its own extras
		// back.
		setResult(RESULT_OK, getIntent());
		new LoadTask().executeLimitedTask();
	    }
	    // The server's message is shown both on success and on refusal.
	    Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
	}
    }
}
