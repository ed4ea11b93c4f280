/*
 * Shows the About screen: a title bar with the title "关于" and two text views filled from string
 * resources read as HTML. The title-bar back button, personAboutBack and the hardware back key all
 * end in finish().
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyranex.game.cn.R;

public class PersonalAboutActivity extends BaseActivity {
    private FrameLayout backButton;
    private TextView titleView;
    private TextView aboutText;
    private TextView thankText;

    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs.
     */
    public void personAboutBack(View view) {
        goBack();
    }

    private void goBack() {
        finish();
    }

    /**
     * Wires the shared title-bar views. Its back button finishes the given activity directly.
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_about);

        setupTitleBar(this, "关于");
        aboutText = (TextView) findViewById(R.id.textView1);
        thankText = (TextView) findViewById(R.id.textView_left);

        // Html.fromHtml makes the markup in the thank and about strings display as styled text.
        thankText.setText(Html.fromHtml(getString(R.string.thank)));
        aboutText.setText(Html.fromHtml(getString(R.string.about_text)));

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
