/*
 * The network call runs on this thread and the decision runs on the UI thread through
 * runOnUiThread. The activity's bankCard field is set to the parsed card, or cleared to null when
 * the server reports none. Needs a logged-in session user.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.BankCard;
import com.cyranex.game.cn.entity.MyStatus;
import com.google.gson.Gson;

/**
 * Asks the server for the user's bank card: with one the withdraw screen opens on it, without one
 * the bind-card screen.
 */
class WithdrawCheckThread extends Thread {
    private final PersonalWalletActivity activity;

    WithdrawCheckThread(PersonalWalletActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	// The card comes back as JSON in the status result.
	final MyStatus status = AccountApi.getBankCard(activity.getApplicationContext(),
		UserSession.getCurrentUser().getNuserid());
	activity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		// No reply: only a toast is shown, no screen opens and bankCard is left unchanged.
		if (status == null) {
		    Toast.makeText(activity.getApplicationContext(), "连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if (status.getStatus() == 1) {
		    activity.bankCard = new Gson().fromJson(status.getResult(), BankCard.class);
		    Bundle extras = new Bundle();
		    // The card travels as a Serializable extra under the key "bankinfo".
		    extras.putSerializable("bankinfo", activity.bankCard);
		    Intent intent = new Intent(activity, PersonalWithdrawActivity.class);
		    intent.putExtras(extras);
		    activity.startActivity(intent);
		} else {
		    activity.bankCard = null;
		    activity.startActivity(new Intent(activity, PersonalBindBankActivity.class));
		}
	    }
	});
    }
}
