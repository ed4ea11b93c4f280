/*
 * When created, this base Activity copies the stored user token into a protected field for
 * subclasses and initialises the RongIM kit. If RongIM then returns an instance, it opens that
 * kit's conversation list.
 */
package com.cyranex.game.cn.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.cyranex.game.cn.common.UserStore;

import io.rong.imkit.RongIM;

public class RongCloudBaseActivity extends Activity {

    protected String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.token = UserStore.getInstance(getApplicationContext()).getToken();

        RongIM.init(this);
        if(RongIM.getInstance() != null)
            RongIM.getInstance().startConversationList(this);


    }
}
