/*
 * Sends the confirmation on this thread using the shared MyPayUtils.TASK_ID, the order id and the
 * session user's id, so TASK_ID must be set before start. The reply is then shown as a toast on
 * the main thread.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.utils.MyPayUtils;

/** Confirms with the server that the billing service paid the task (order orderId) into trust. */
class PaymentCheckTask extends Thread {
    private final Context context;
    private final String orderId;

    PaymentCheckTask(DetailTrustActivity activity, String orderId) {
	// Keeps only the application context, so the running thread holds no reference to the
	// activity.
	this.context = activity.getApplicationContext();
	this.orderId = orderId;
    }

    @Override
    public void run() {
	final MyStatus status = TaskApi.confirmPayment(context, MyPayUtils.TASK_ID, orderId,
		UserSession.getCurrentUser().getNuserid());
	// Toasts must be shown on the main thread, so the result is posted through a handler on the
	// main looper.
	new Handler(Looper.getMainLooper()).post(new Runnable() {
	    @Override
	    public void run() {
		// A null status means no reply arrived, so the fixed failure text is shown instead of the
		// server's message.
		Toast.makeText(context, status == null ? "连接失败，请稍后再试" : status.getMessage(),
			Toast.LENGTH_SHORT).show();
	    }
	});
    }
}
