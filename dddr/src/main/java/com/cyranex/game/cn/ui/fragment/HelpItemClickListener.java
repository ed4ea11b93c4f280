/*
 * Handles taps on the fragment's task list. A Taskbaseinfo row opens ToHelpTaskDetailActivity with
 * the task as "item", and other rows do nothing.
 */
package com.cyranex.game.cn.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.ui.activity.ToHelpTaskDetailActivity;

/** Opens the tapped task's detail (request 1000; the list reloads when it comes back OK). */
class HelpItemClickListener implements AdapterView.OnItemClickListener {
    private final ToHelpFragment fragment;

    HelpItemClickListener(ToHelpFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Object item = parent.getItemAtPosition(position);
	if (item instanceof Taskbaseinfo) {
	    Intent intent = new Intent(fragment.getActivity(), ToHelpTaskDetailActivity.class);
	    intent.putExtra("item", (Taskbaseinfo) item);
	    // Started from the fragment, so the result with request code 1000 is delivered to the
	    // fragment's onActivityResult.
	    fragment.startActivityForResult(intent, 1000);
	}
    }
}
