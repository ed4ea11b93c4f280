package com.cyranex.game.cn.ui.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The last row came into view: loads the next page. */
class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final ToHelpFragment fragment;

    LastItemVisibleListener(ToHelpFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
	fragment.new GetDataTask().executeLimitedTask();
    }
}
