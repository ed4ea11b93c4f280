package com.cyranex.game.cn.ui.fragment;

import android.view.View;

/** Locates again: the running location client stops and a new one starts. */
class LocateClickListener implements View.OnClickListener {
    private final FindFighterFragment fragment;

    LocateClickListener(FindFighterFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
	if (fragment.mLocClient != null) {
	    fragment.mLocClient.stop();
	}
	fragment.locate();
    }
}
