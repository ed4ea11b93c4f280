/*
 * A session user whose nuserid is null counts as logged out. The fragment starts whichever screen
 * this picks, with its host activity as the Intent's context.
 */
package com.cyranex.game.cn.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.ui.activity.LoginActivity;
import com.cyranex.game.cn.ui.activity.PublishEditActivity;

/** Opens the publish screen, or the login screen when nobody is logged in. */
class CallClickListener implements View.OnClickListener {
    private final FindFighterFragment fragment;

    CallClickListener(FindFighterFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
	Class<?> screen = UserSession.getCurrentUser().getNuserid() == null ? LoginActivity.class
		: PublishEditActivity.class;
	fragment.startActivity(new Intent(fragment.getActivity(), screen));
    }
}
