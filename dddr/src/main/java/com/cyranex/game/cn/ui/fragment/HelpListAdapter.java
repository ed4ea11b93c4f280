package com.cyranex.game.cn.ui.fragment;

import android.content.Context;

import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.ui.activity.PublishTaskAdapter;

import java.util.List;

/** One row per task to help with, laid out as the published tasks' rows. */
class HelpListAdapter extends PublishTaskAdapter {
    HelpListAdapter(ToHelpFragment fragment, Context context, List<Taskbaseinfo> items, int layoutId) {
	super(null, context, items, layoutId);
    }
}
