package com.cyranex.game.cn.ui.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The last row came into view: loads the next page of the current filter. */
class TaskLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final PublishTaskActivity activity;

    TaskLastItemListener(PublishTaskActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
	activity.new DataLoader().executeLimitedTask(PublishTaskActivity.currentFilter);
    }
}
