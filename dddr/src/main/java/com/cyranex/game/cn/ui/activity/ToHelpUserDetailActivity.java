/*
 * onCreate reads the id, wires the back button and title, then starts LoadTask. Its background
 * step fetches the user and, only if that works, the rank info. Its post step either shows a
 * failure toast or fills the views through show.
 */
package com.cyranex.game.cn.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.UserRankInfo;
import com.cyranex.game.cn.entity.Userinfo;

/**
 * Shows the user whose id comes in the extra "nuserid" (long), as the server holds them: name, sex,
 * description, and levels and stars as hirer and as worker.
 */
public class ToHelpUserDetailActivity extends BaseActivity {
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_tohelp_user_detail);
	// A missing extra gives 0, which is sent to the server as it is.
	userId = getIntent().getLongExtra("nuserid", 0);
	FrameLayout backButton = (FrameLayout) findViewById(R.id.t_back);
	backButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	((TextView) findViewById(R.id.t_title)).setText("用户资料");
	new LoadTask().executeLimitedTask();
    }

    /**
     * Average stars as quality sum over count, for example 14 over 4 gives 3.5; a zero count gives
     * 0 instead of an infinite or NaN float rating.
     */
    private static float stars(int qualitySum, int total) {
	return total == 0 ? 0 : (float) qualitySum / total;
    }

    private void show(Userinfo user, UserRankInfo rank) {
	((TextView) findViewById(R.id.user_name)).setText(user.getSusername());
	// Code 1 shows one label, any other non-null value shows the other, and null shows empty text.
	Byte sex = user.getSgander();
	((TextView) findViewById(R.id.user_sex)).setText(sex == null ? "" : sex == 1 ? "男" : "女");
	((TextView) findViewById(R.id.user_description)).setText(user.getSdescription() == null ? "" : user.getSdescription());
	// Rank info can be null even when the user loaded; the level and star views then keep their
	// layout defaults.
	if (rank != null) {
	    ((TextView) findViewById(R.id.user_hirer_level)).setText((rank.getHlevel() == null ? 0 : rank.getHlevel()) + "");
	    ((RatingBar) findViewById(R.id.user_hirer_star)).setRating(stars(rank.getHqualitysum(), rank.getHtotal()));
	    ((TextView) findViewById(R.id.user_worker_level)).setText((rank.getWlevel() == null ? 0 : rank.getWlevel()) + "");
	    ((RatingBar) findViewById(R.id.user_worker_star)).setRating(stars(rank.getWqualitysum(), rank.getWtotal()));
	}
    }

    private class LoadTask extends MyAsyncTask<String, String, Object[]> {
	@Override
	protected Object[] doInBackground(String... params) {
	    // Runs off the main thread; a null user means the request failed, and the rank request is
	    // then skipped.
	    Userinfo user = AccountApi.loadUser(getApplicationContext(), userId);
	    if (user == null) {
		return null;
	    }
	    // Index 0 holds the user and index 1 the rank info, which onPostExecute casts back in that
	    // order.
	    return new Object[] { user, AccountApi.loadRankInfo(getApplicationContext(), userId) };
	}

	@Override
	protected void onPostExecute(Object[] result) {
	    // Null comes only from a failed user load.
	    if (result == null) {
		Toast.makeText(getApplicationContext(), "连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
	    } else {
		show((Userinfo) result[0], (UserRankInfo) result[1]);
	    }
	}
    }
}
