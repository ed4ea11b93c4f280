/*
 * Shows the session user's balance and starts a withdrawal check when the withdraw button is
 * pressed. onCreate fills the balance, and onResume fills it again from the session user, so a
 * balance that changed while another screen was in front shows on return. The check runs on a
 * WithdrawCheckThread, which is given this activity.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.entity.BankCard;
import com.cyranex.game.cn.entity.Userinfo;

public class PersonalWalletActivity extends BaseActivity
{

    private FrameLayout backButton;
    private TextView titleView,actionView;
    private TextView balanceView, couponView;
    private Button withdrawButton;
    private Userinfo userInfo;
    BankCard bankCard;
    
    
    public void WalletBackPCenter(View v)
    {
	    close();
    }
 
   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
 	super.onCreate(savedInstanceState);
 	setContentView(R.layout.activity_personal_wallet);
 	initTitleBar(this, "钱包");    // User info
 	userInfo = UserSession.getCurrentUser();
 	    
 	balanceView = (TextView) findViewById(R.id.pWallet_balance2);  // money
 	couponView = (TextView) findViewById(R.id.pWallet_coupon2);    // coupon
 	withdrawButton = (Button) findViewById(R.id.pWallet_withdraw); // withdraw

 	// onResume runs right after onCreate, so it replaces this first value at once; in both places
 	// the amount is followed by the yuan unit.
 	balanceView.setText(userInfo.getFmoney() + "元");
 	withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		    if (v.getId() == R.id.pWallet_withdraw) { // withdraw
			startWorker();
		    }
            }
	});
    }
    
    /** Back from a withdrawal, the balance it lowered. */
    @Override
    protected void onResume() {
	super.onResume();
	// The session user is read again here instead of the cached userInfo field, which still holds
	// the values from creation.
	balanceView.setText(UserSession.getCurrentUser().getFmoney() + "元");
    }

    final void startWorker() {
	// Each press starts its own WithdrawCheckThread.
	new WithdrawCheckThread(this).start();
    }

    private void close() {
	    finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the screen here, and the event still reaches the base handler.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    close();
	}
	return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar(final Activity activity, String title) {
	backButton = (FrameLayout) findViewById(R.id.t_back);
	backButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		finish();
	    }
	});

	titleView = (TextView) findViewById(R.id.t_title);
	titleView.setText(title);

	actionView = (TextView) findViewById(R.id.t_action);
	// This screen has no title-bar action, so the action view is hidden.
	actionView.setVisibility(View.GONE);
	}
}
