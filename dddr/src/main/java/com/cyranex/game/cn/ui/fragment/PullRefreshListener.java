/*
 * Both directions start a new GetDataTask on the fragment. Paging state lives in the fragment's
 * listItems and mPageNo.
 */
package com.cyranex.game.cn.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull-down loads the tasks again from the first page; pull-up loads the next page. */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final ToHelpFragment fragment;

    PullRefreshListener(ToHelpFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Reset before the task runs, so the load starts over at page 0 on an empty list.
	fragment.listItems.clear();
	fragment.mPageNo = 0;
	fragment.new GetDataTask().executeLimitedTask();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	fragment.new GetDataTask().executeLimitedTask();
    }
}
