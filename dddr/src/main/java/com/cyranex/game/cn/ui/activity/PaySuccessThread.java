package com.cyranex.game.cn.ui.activity;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.utils.MyPayUtils;

/** Tells the server that the task just published was paid into trust (order orderId). */
class PaySuccessThread extends Thread {
    private final PublishEditActivity activity;
    private final String orderId;

    PaySuccessThread(PublishEditActivity activity, String orderId) {
	this.activity = activity;
	this.orderId = orderId;
    }

    @Override
    public void run() {
	TaskApi.confirmPayment(activity.getApplicationContext(), MyPayUtils.TASK_ID, orderId,
		UserSession.getCurrentUser().getNuserid());
    }
}
