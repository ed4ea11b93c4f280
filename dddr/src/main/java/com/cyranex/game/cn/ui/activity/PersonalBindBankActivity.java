/*
 * Form that binds a bank card for the session user from a real name, a card number, a bank address
 * and an ID card number. validateAndBind checks the fields in a fixed order and toasts the first
 * problem it finds. Only a full pass calls sendBindRequest. sendBindRequest runs
 * AccountApi.bindBankCard on a background thread, shows the result on the UI thread, and closes
 * the screen when the status is 1.
 */
package com.cyranex.game.cn.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.MyStatus;

public class PersonalBindBankActivity extends BaseActivity {
    private EditText nameEdit, bankIdEdit, bankAddrEdit, idCardEdit;
    private Button bindButton;
    /**
     * Copied from the edit texts by validateAndBind and read later by the worker thread in
     * sendBindRequest.
     */
    String name;
    String bankId;
    String bankAddr;
    String idCard;

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.pbind_name);
        bankIdEdit = (EditText) findViewById(R.id.pbind_bank_id);
        bankAddrEdit = (EditText) findViewById(R.id.pbind_bank_addr);
        idCardEdit = (EditText) findViewById(R.id.pbind_idcard);

        bindButton = (Button) findViewById(R.id.pbind_btn_bind);

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndBind();
            }
        });
    }

    /**
     * Checks run in this order: name not empty, card number exactly 19 characters, address not
     * empty, ID number exactly 18 characters. Example: a 16-digit card gives the card-number toast
     * even if the address is blank. Values are not trimmed, so a name of spaces passes.
     */
    final void validateAndBind() {
        name = nameEdit.getText().toString();
        bankId = bankIdEdit.getText().toString();
        bankAddr = bankAddrEdit.getText().toString();
        idCard = idCardEdit.getText().toString();

        if ("".equals(name)) {
            Toast.makeText(this, "请填写您的真实姓名", Toast.LENGTH_SHORT).show();
        } else if (bankId.length() == 19) {
            if ("".equals(bankAddr)) {
                Toast.makeText(this, "请填写您的开户行地址", Toast.LENGTH_SHORT).show();
            } else if (idCard.length() == 18) {
                sendBindRequest();
            } else {
                Toast.makeText(this, "请检查您的18位身份证号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请检查您的19位银行卡号是否正确", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendBindRequest() {
        // The network call runs off the main thread, and the result is handed back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final MyStatus status = AccountApi.bindBankCard(getApplicationContext(),
                        UserSession.getCurrentUser().getNuserid(), name, bankId, bankAddr, idCard);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null status means the request failed, so a generic message is shown.
                        // Otherwise the server's message is shown, and the screen closes only for
                        // status 1.
                        Toast.makeText(PersonalBindBankActivity.this, status == null ? "连接失败，请稍后再试"
                                : status.getMessage(), Toast.LENGTH_SHORT).show();
                        if (status != null && status.getStatus() == 1) {
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    public void BindBankBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_bindbank);
        initViews();
    }
}
