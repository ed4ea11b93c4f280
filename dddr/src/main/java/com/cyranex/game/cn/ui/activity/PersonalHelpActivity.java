/*
 * Static help screen: loads its layout and sets the title bar to "帮助" with the action view hidden.
 * The title-bar back button, personHelpBack and the hardware back key all end in finish().
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyranex.game.cn.R;

/**
 * 帮助
 */
public class PersonalHelpActivity extends BaseActivity {
    private FrameLayout backButton;
    private TextView titleView, actionView;

    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs.
     */
    public void personHelpBack(View view) {
        goBack();
    }

    private void goBack() {
        finish();
    }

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

        // Hidden because this screen offers no title-bar action.
        actionView = (TextView) findViewById(R.id.t_action);
        actionView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_help);
        setupTitleBar(this, "帮助");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen through goBack, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }

        return super.onKeyDown(keyCode, event);
    }
}
