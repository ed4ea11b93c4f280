package com.cyranex.game.cn.common.api;

import android.content.Context;

import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.UserRankInfo;
import com.cyranex.game.cn.entity.Userinfo;

/**
 * The server's user calls. Each answers the server's MyStatus (or the object it carries), or null
 * when the server gives no answer.
 */
public class AccountApi {

    /** Success carries the user as Userinfo JSON (without the password). */
    public static MyStatus login(Context context, String username, String password) {
	return ServerCall.post(context, "user/login",
		ServerCall.form("username", username, "password", password));
    }

    /** Success carries the new user's id. sex: 1 man, 0 woman; birthday "y-M-d" or "y年M月d日". */
    public static MyStatus register(Context context, String username, String password, String phone,
	    String realName, String description, int sex, String birthday) {
	return ServerCall.post(context, "user/register",
		ServerCall.form("username", username, "password", password, "phone", phone,
			"realname", realName, "description", description, "sex", sex,
			"birthday", birthday));
    }

    public static MyStatus updateLocation(Context context, Long userId, double latitude,
	    double longitude, String city, String province) {
	return ServerCall.post(context, "user/location",
		ServerCall.form("userid", userId, "latitude", latitude, "longitude", longitude,
			"city", city, "province", province));
    }

    /** The user with this id as the server holds it, or null. */
    public static Userinfo loadUser(Context context, long userId) {
	return ServerCall.result(ServerCall.post(context, "user/info", ServerCall.form("userid", userId)),
		Userinfo.class);
    }

    /** The user's levels and stars as hirer (h) and as worker (w), or null. */
    public static UserRankInfo loadRankInfo(Context context, long userId) {
	return ServerCall.result(ServerCall.post(context, "user/rank", ServerCall.form("userid", userId)),
		UserRankInfo.class);
    }

    /** Success carries the changed user as Userinfo JSON. sex: 1 man, 0 woman; birthday "y-M-d". */
    public static MyStatus updateInfo(Context context, long userId, String phone, int sex,
	    String birthday, String description) {
	return ServerCall.post(context, "user/update",
		ServerCall.form("userid", userId, "phone", phone, "sex", sex, "birthday", birthday,
			"description", description));
    }

    /** Success carries the bound card as BankCard JSON; status 0 means no card is bound. */
    public static MyStatus getBankCard(Context context, long userId) {
	return ServerCall.post(context, "user/bankcard", ServerCall.form("userid", userId));
    }

    public static MyStatus bindBankCard(Context context, long userId, String realName,
	    String bankId, String bankAddr, String idCard) {
	return ServerCall.post(context, "user/bindcard",
		ServerCall.form("userid", userId, "realname", realName, "bankid", bankId,
			"bankaddr", bankAddr, "idcard", idCard));
    }

    /** Success carries the user, with the lowered balance, as Userinfo JSON. */
    public static MyStatus withdraw(Context context, long userId, String money) {
	return ServerCall.post(context, "user/withdraw",
		ServerCall.form("userid", userId, "money", money));
    }
}
