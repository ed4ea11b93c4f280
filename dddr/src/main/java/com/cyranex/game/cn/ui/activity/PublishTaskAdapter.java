/*
 * Fills each row through BaseListAdapter's bindView. Dates go through TimeFormatUtil.date2String,
 * which gives unpadded day dates and "" for null. The task's status byte picks the state label.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Context;
import android.widget.TextView;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.ability.view.BaseListAdapter;
import com.cyranex.game.cn.ability.view.ViewHolder;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.utils.TimeFormatUtil;

import java.util.List;

/** One row per task: its hirer, title, dates, reward, state and number of bids. */
public class PublishTaskAdapter extends BaseListAdapter<Taskbaseinfo> {
    /**
     * Indexed by the task's nstatus value: 0 gives the first name and 6 the last, and any other
     * value shows an empty label.
     */
    private static final String[] STATE_NAMES = { "定标中", "进行中", "待确认", "已完成", "已失败", "已落选", "已评价" };

    public PublishTaskAdapter(PublishTaskActivity activity, Context context, List<Taskbaseinfo> items, int layoutId) {
	super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, Taskbaseinfo task) {
	((TextView) holder.findView(R.id.item_username)).setText(task.getsUsername() == null ? "" : task.getsUsername());
	((TextView) holder.findView(R.id.item_task_information)).setText(task.getStitle());
	((TextView) holder.findView(R.id.item_publish_time)).setText("发布时间：" + TimeFormatUtil.date2String(task.getTcreatetime()));
	((TextView) holder.findView(R.id.item_deadline)).setText("截止时间：" + TimeFormatUtil.date2String(task.getTfinishtime()));
	((TextView) holder.findView(R.id.item_task_price_value)).setText("￥" + task.getFamount() + "元");
	// A boxed Byte, so null is checked before the range test; for example state 2 reads
	// STATE_NAMES[2], while 7 or -1 gives empty text.
	Byte state = task.getNstatus();
	((TextView) holder.findView(R.id.item_state)).setText(
		state != null && state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "");
	((TextView) holder.findView(R.id.item_number_of_join)).setText(" · " + task.getComcount());
    }
}
