package com.cyranex.game.cn.common.api;

import android.content.Context;

import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Userposition;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The server's task lists, task lookup and publishing. Lists and lookups give null when the
 * server gives no answer or refuses.
 */
public class TaskApi2 {

    /** Users whose last known place is near the given one. */
    public static ArrayList<Userposition> queryFighters(Context context, double latitude,
	    double longitude, String city, String province) {
	return ServerCall.result(ServerCall.post(context, "user/near",
		ServerCall.form("latitude", latitude, "longitude", longitude, "city", city,
			"province", province)),
		new TypeToken<ArrayList<Userposition>>() {}.getType());
    }

    /** Page pageNo (from 0) of the tasks near the given place that are open or that userId published or works on. */
    public static ArrayList<Taskbaseinfo> queryHelpTasks(Context context, double latitude,
	    double longitude, String city, String province, int pageNo, Long userId, String version) {
	return ServerCall.result(ServerCall.post(context, "task/help",
		ServerCall.form("latitude", latitude, "longitude", longitude, "city", city,
			"province", province, "page", pageNo, "userid", userId, "version", version)),
		new TypeToken<ArrayList<Taskbaseinfo>>() {}.getType());
    }

    /**
     * Page pageIndex of the tasks userId published. filter: "0" all, "1" waiting for a worker to
     * be chosen, "2" worker chosen, "3" finished, "4" not yet paid into trust.
     */
    public static ArrayList<Taskbaseinfo> getTaskList(Context context, String userId, String filter,
	    int pageIndex, String version) {
	return ServerCall.result(ServerCall.post(context, "task/published",
		ServerCall.form("userid", userId, "filter", filter, "page", pageIndex, "version", version)),
		new TypeToken<ArrayList<Taskbaseinfo>>() {}.getType());
    }

    /**
     * Page pageOffset of the tasks userId bid on. type: "0" all, "1" still choosing a worker,
     * "2" userId chosen and working, "3" finished.
     */
    public static ArrayList<Taskbaseinfo> getJoinedTasks(Context context, Long userId, String type,
	    int pageOffset) {
	return ServerCall.result(ServerCall.post(context, "task/joined",
		ServerCall.form("userid", userId, "type", type, "page", pageOffset)),
		new TypeToken<ArrayList<Taskbaseinfo>>() {}.getType());
    }

    /** The task with this id, or null. */
    public static Taskbaseinfo getTaskInfo(Context context, long taskId) {
	return ServerCall.result(ServerCall.post(context, "task/info", ServerCall.form("taskid", taskId)),
		Taskbaseinfo.class);
    }

    /**
     * Publishes a task; success carries its id. title and detail come URL-encoded
     * (StringUtil.disposeString) and are sent as they are; endTime is the deadline "y-M-d".
     */
    public static MyStatus publishTask(Context context, String title, Long userId, String detail,
	    String appId, String appKey, String payType, String money, String channelId,
	    String platformId, String endTime) throws UnsupportedEncodingException {
	String body = "title=" + title + "&detail=" + detail + "&"
		+ ServerCall.form("userid", userId, "appid", appId, "appkey", appKey, "paytype", payType,
			"money", money, "channelid", channelId, "platformid", platformId, "endtime", endTime);
	return ServerCall.post(context, "task/publish", body);
    }
}
