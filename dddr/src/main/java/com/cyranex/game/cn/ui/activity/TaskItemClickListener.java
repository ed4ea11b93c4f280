/*
 * Handles taps on the activity's task list; a row opens ToHelpTaskDetailActivity with the task as
 * the extra "item".
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyranex.game.cn.entity.Taskbaseinfo;

/** Opens the tapped task's detail (request 3000; the list reloads when it comes back OK). */
class TaskItemClickListener implements AdapterView.OnItemClickListener {
    private final PublishTaskActivity activity;

    TaskItemClickListener(PublishTaskActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// A header or footer row gives no Taskbaseinfo here, so the instanceof test skips it.
	Object item = parent.getItemAtPosition(position);
	if (item instanceof Taskbaseinfo) {
	    Intent intent = new Intent(activity, ToHelpTaskDetailActivity.class);
	    intent.putExtra("item", (Taskbaseinfo) item);
	    // 3000 is the request code the activity matches when the result comes back.
	    activity.startActivityForResult(intent, 3000);
	}
    }
}
