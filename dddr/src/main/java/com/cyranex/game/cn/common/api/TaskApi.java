package com.cyranex.game.cn.common.api;

import android.content.Context;

import com.cyranex.game.cn.entity.Competition;
import com.cyranex.game.cn.entity.MyStatus;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The server's calls on one task: bids, choosing the worker, finishing, rating, chat and trust
 * payment. Each answers the server's MyStatus, or null when the server gives no answer.
 */
public class TaskApi {

    /** The task's bids, each with its chat lines (newest first), or null. */
    public static ArrayList<Competition> loadCompetitions(Context context, long taskId) {
	return ServerCall.result(ServerCall.post(context, "task/competitions", ServerCall.form("taskid", taskId)),
		new TypeToken<ArrayList<Competition>>() {}.getType());
    }

    /** userId bids on the task with the given text. */
    public static MyStatus submitBid(Context context, Long taskId, Long userId, long creatorId,
	    String content) throws UnsupportedEncodingException {
	return ServerCall.post(context, "task/bid",
		ServerCall.form("taskid", taskId, "userid", userId, "creatorid", creatorId)
			+ "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    /** The hirer (creatorId) chooses workerId among the bidders. */
    public static MyStatus selectWorker(Context context, long taskId, long workerId, long creatorId) {
	return ServerCall.post(context, "task/select",
		ServerCall.form("taskid", taskId, "workerid", workerId, "creatorid", creatorId));
    }

    /** The chosen worker (userId) reports the task done. */
    public static MyStatus submitHelperApply(Context context, long taskId, Long userId, long creatorId) {
	return ServerCall.post(context, "task/done",
		ServerCall.form("taskid", taskId, "userid", userId, "creatorid", creatorId));
    }

    /** The hirer (creatorId) confirms the worker's done task; a paid task's money goes to the worker. */
    public static MyStatus employerSubmit(Context context, long taskId, long workerId, long creatorId) {
	return ServerCall.post(context, "task/confirm",
		ServerCall.form("taskid", taskId, "workerid", workerId, "creatorid", creatorId));
    }

    /** fromUserId gives ratedUserId score stars (1-5) for the task. */
    public static MyStatus rateUser(Context context, long taskId, long fromUserId, long ratedUserId,
	    int score) {
	return ServerCall.post(context, "task/rate",
		ServerCall.form("taskid", taskId, "fromid", fromUserId, "ratedid", ratedUserId, "score", score));
    }

    /** A chat line from fromUserId in the talk between the task's hirer and workerId. */
    public static MyStatus sendChatMessage(Context context, long taskId, long creatorId, long workerId,
	    long fromUserId, String content) throws UnsupportedEncodingException {
	return ServerCall.post(context, "task/chat",
		ServerCall.form("taskid", taskId, "creatorid", creatorId, "workerid", workerId,
			"fromid", fromUserId) + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    /** Tells the server the billing service paid orderId into trust for the task. */
    public static MyStatus confirmPayment(Context context, String taskId, String orderId, Long userId) {
	return ServerCall.post(context, "task/pay",
		ServerCall.form("taskid", taskId, "orderid", orderId, "userid", userId));
    }
}
