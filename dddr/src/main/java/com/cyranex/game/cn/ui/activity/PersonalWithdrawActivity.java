/*
 * Collects a withdrawal amount for a bank card passed in the intent. onCreate reads the card from
 * the "bankinfo" extra. Only when a card is present does fillBankInfo show its details and wire
 * the commit button. On commit the amount is checked, and at 100 or more a WithdrawSubmitThread is
 * started with this activity.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.entity.BankCard;

public class PersonalWithdrawActivity extends BaseActivity {

    private TextView nameView, bankIdView, bankAddrView, idCardView;
    private EditText moneyInput;
    private Button commitButton;
    private Intent intent;
    private BankCard bankCard;
    String moneyText;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_personal_withdraw);
	intent = getIntent();
	bankCard = (BankCard) intent.getExtras().getSerializable("bankinfo");
	// Without a card the views stay empty and the commit button gets no listener, so no withdrawal
	// can start.
	if (bankCard != null) {
	    fillBankInfo();
	}
    }

    private void fillBankInfo() {
	nameView = (TextView) findViewById(R.id.pwithdraw_name); // name
	bankIdView = (TextView) findViewById(R.id.pwithdraw_bank_id); // bank
	// id
	bankAddrView = (TextView) findViewById(R.id.pwithdraw_bank_addr); // bank
	// addr
	idCardView = (TextView) findViewById(R.id.pwithdraw_idcard); // idCard

	moneyInput = (EditText) findViewById(R.id.pwithdraw_money); // money
	commitButton = (Button) findViewById(R.id.pwithdraw_btn_commit); // commit

	nameView.setText(bankCard.getuRealName());
	bankIdView.setText(bankCard.getBankID());
	bankAddrView.setText(bankCard.getBankAddr());
	idCardView.setText(bankCard.getnUserIDCard());

	commitButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (v.getId() == R.id.pwithdraw_btn_commit) { // commit
		    submitWithdraw();
		}
	    }
	});
    }

    final void submitWithdraw() {
	// The raw text is kept in moneyText, which other classes in the package can read.
	moneyText = moneyInput.getText().toString();
	float money;
	try {
	    money = Float.valueOf(moneyText);
	} catch (NumberFormatException e) {
	    // an empty or malformed amount counts as too small
	    money = 0;
	}
	// For example, "99.5" parses to 99.5 and is refused with a toast, while "100" and "100.0"
	// pass.
	if (money < 100) {
	    Toast.makeText(PersonalWithdrawActivity.this, "请输入大于100以上的现金数", Toast.LENGTH_SHORT).show();
	} else {
	    startWithdrawTask();
	}
    }

    private void startWithdrawTask() {
	new WithdrawSubmitThread(this).start();
    }

    /**
     * Closes the screen without submitting.
     */
    public void WithdrawBack(View v) {
	finish();
    }
}
