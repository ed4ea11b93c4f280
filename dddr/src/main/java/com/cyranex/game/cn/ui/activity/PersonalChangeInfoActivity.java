/*
 * Edits the session user's phone number, sex, birthday and description. onCreate fills the form
 * from the intent extras "phoneNum", "birthday", "sex" and "description". The radio group and a
 * date-picker dialog keep sexValue and birthday up to date. Submitting runs validateInput, which
 * requires a birthday and then calls submitInfo on a background thread. A status of 1 parses the
 * returned user JSON, keeps the old password and token, saves it to UserSession and opens
 * PersonalInfoActivity.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.google.gson.Gson;

import java.util.Calendar;

public class PersonalChangeInfoActivity extends BaseActivity implements
        View.OnClickListener,TextWatcher {
    private FrameLayout backButton;
    private TextView titleView,actionView;
    private EditText phoneEdit,describeEdit;
    private RadioGroup sexGroup;
    private RadioButton boyRadio;
    RadioButton girlRadio;
    EditText birthdayEdit;
    private Button submitButton;

    /**
     * Re-read from the edit texts by validateInput and read by the worker thread in submitInfo.
     */
    String phoneNum;
    String description;
    String birthday;
    /**
     * Raw "sex" extra. Only the exact value "男" selects the boy button.
     */
    private String sex;


    Userinfo userInfo;

    Calendar calendar;

    // 性别值为1表示男,值为0表示女
    int sexValue = 1;

    /**
     * The title-bar back button only finishes this screen. The hardware back key also opens
     * PersonalInfoActivity.
     */
    private void setupTitleBar(final Activity activity, String title) {
        backButton = (FrameLayout) findViewById(R.id.t_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        titleView = (TextView) findViewById(R.id.t_title);
        titleView.setText(title);

        actionView = (TextView) findViewById(R.id.t_action);
        actionView.setVisibility(View.GONE);
    }

    /**
     * Sends the id, phone, sexValue (1 or 0), birthday and description from a worker thread. A
     * null status shows a connection-failure toast. For status 1, getResult() is parsed as a
     * Userinfo, and the old password and token are copied in before it replaces the session user.
     */
    private void submitInfo() {
        new Thread(){
            @Override
            public void run() {
                final MyStatus status = AccountApi.updateInfo(getApplicationContext(),
                        userInfo.getNuserid(), phoneNum, sexValue, birthday, description);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == null) {
                            Toast.makeText(PersonalChangeInfoActivity.this, "连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(PersonalChangeInfoActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                        if (status.getStatus() == 1) {
                            Userinfo changed = new Gson().fromJson(status.getResult(), Userinfo.class);
                            changed.setSpassword(userInfo.getSpassword());
                            changed.setToken(userInfo.getToken());
                            UserSession.saveUser(changed);
                            returnToInfo();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Starts a new PersonalInfoActivity and finishes this one, so the info screen reloads instead
     * of resuming an old instance.
     */
    private void returnToInfo() {
        Intent intent = new Intent();
        intent.setClass(PersonalChangeInfoActivity.this,
                PersonalInfoActivity.class);
        startActivity(intent);
        finish();
    }

    public void validateInput() {
        phoneNum = phoneEdit.getText().toString();
        description = describeEdit.getText().toString();

        // Only the birthday is checked, so the phone and description may be empty. The field is
        // re-read here, so the "1990-1-1" default set in onCreate is dropped whenever the field is
        // empty. For example, an empty extra keeps showing the toast until a date is picked.
        birthday = birthdayEdit.getText().toString().trim();

        if (birthday == null || "".equals(birthday)) {
            Toast.makeText(this, "请选择合适的日期！", Toast.LENGTH_SHORT).show();
        } else {
            submitInfo();
        }
    }


    public void backPersonCenter(View view) {
        returnToInfo();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_changeinfo);

        setupTitleBar(this, "修改资料");

        userInfo = UserSession.getCurrentUser();

        calendar = Calendar.getInstance();

        phoneEdit = (EditText) findViewById(R.id.editText_phoneNumChange);
        describeEdit = (EditText) findViewById(R.id.editText_describeChange);
        sexGroup = (RadioGroup) findViewById(R.id.radiogroup_sexChange);
        girlRadio = (RadioButton) findViewById(R.id.radioButton_girlChange);
        boyRadio = (RadioButton) findViewById(R.id.radioButton_boyChange);
        birthdayEdit = (EditText) findViewById(R.id.edit_birthday);
        submitButton = (Button) findViewById(R.id.button_submit);

        submitButton.setOnClickListener(this);

        //设置各输入框的值
        phoneNum = getIntent().getExtras().getString("phoneNum");
        // The extras must be present, and "birthday" and "sex" must be non-null, because both are
        // dereferenced below.
        birthday = getIntent().getExtras().getString("birthday");
        sex = getIntent().getExtras().getString("sex");
        description = getIntent().getExtras().getString("description");

        birthdayEdit.setText(birthday);

        // Changes only the in-memory value. The field already shows the empty text set above.
        if(birthday.equals("") ){
            birthday = "1990-1-1";
        }

        phoneEdit.setText(phoneNum);
        describeEdit.setText(description);

        // Any value other than "男" checks the girl button and sets sexValue to 0.
        if (sex.equals("男")) {
            boyRadio.setChecked(true);
            sexValue = 1;
        } else {
            girlRadio.setChecked(true);
            sexValue = 0;
        }
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton_girlChange:
                        sexValue = 0;
                        break;
                    case R.id.radioButton_boyChange:
                        sexValue = 1;
                        break;
                    default:
                        break;
                }

            }
        });


        //选择生日
        birthdayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at 1990-01-01. The month comes 0-based, hence +1, with
                // no zero padding. Example: picking 5 March 1995 gives "1995-3-5".
                new DatePickerDialog(PersonalChangeInfoActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        birthday = year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth;
                        birthdayEdit.setText(birthday);
                    }
                }, 1990, 0, 1).show();
            }
        });
        submitButton.setClickable(true);
        //监听EditText
        phoneEdit.addTextChangedListener(this);
        describeEdit.addTextChangedListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key opens PersonalInfoActivity and finishes this screen, and the event
            // still reaches super.
            returnToInfo();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                Log.d("yyb", "准备提交");
                validateInput();
                break;
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
