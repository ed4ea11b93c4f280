/*
 * Sends the activity's moneyText as the amount on this thread and handles the reply on the UI
 * thread. When a reply arrives its message is always toasted, and status 1 also updates the
 * balance and finishes the screen.
 */
package com.cyranex.game.cn.ui.activity;

import android.widget.Toast;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.google.gson.Gson;

/** Sends the amount to withdraw; on success the session user takes the lowered balance and the screen closes. */
class WithdrawSubmitThread extends Thread {
    private final PersonalWithdrawActivity activity;

    WithdrawSubmitThread(PersonalWithdrawActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	// Captured before the request, so the balance update lands on this same session object.
	final Userinfo user = UserSession.getCurrentUser();
	final MyStatus status = AccountApi.withdraw(activity.getApplicationContext(), user.getNuserid(),
		activity.moneyText);
	activity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		if (status == null) {
		    // No reply: the screen stays open so the user can try again.
		    Toast.makeText(activity.getApplicationContext(), "连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
		    return;
		}
		Toast.makeText(activity.getApplicationContext(), status.getMessage(), Toast.LENGTH_SHORT).show();
		if (status.getStatus() == 1) {
		    // Only fmoney is copied from the returned user; every other field of the session user
		    // stays as it was.
		    Userinfo changed = new Gson().fromJson(status.getResult(), Userinfo.class);
		    user.setFmoney(changed.getFmoney());
		    activity.finish();
		}
	    }
	});
    }
}
