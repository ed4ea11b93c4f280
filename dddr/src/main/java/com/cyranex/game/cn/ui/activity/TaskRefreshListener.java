/*
 * Both directions start a new DataLoader on the activity with the static currentFilter. Paging
 * state is shared through PublishTaskActivity.pageIndex and activity.tasks.
 */
package com.cyranex.game.cn.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull-down loads the current filter again from its first page; pull-up loads its next page. */
class TaskRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final PublishTaskActivity activity;

    TaskRefreshListener(PublishTaskActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Clearing the rows and zeroing pageIndex before the load makes it start over at page 0
	// instead of appending the next page.
	activity.tasks.clear();
	PublishTaskActivity.pageIndex = 0;
	activity.new DataLoader().executeLimitedTask(PublishTaskActivity.currentFilter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	activity.new DataLoader().executeLimitedTask(PublishTaskActivity.currentFilter);
    }
}
