package com.cyranex.game.cn.common;

import com.cyranex.game.cn.entity.UserRankInfo;
import com.cyranex.game.cn.entity.Userinfo;

/**
 * The user logged in now. Nobody logged in is an empty Userinfo whose id is null, never null.
 */
public class UserSession {
    private static volatile Userinfo currentUser = new Userinfo();
    private static volatile UserRankInfo rankInfo;

    public static Userinfo getCurrentUser() {
	return currentUser;
    }

    public static void saveUser(Userinfo user) {
	currentUser = user == null ? new Userinfo() : user;
    }

    /** The logged-in user's levels and stars, null until fetched. */
    public static UserRankInfo getRankInfo() {
	return rankInfo;
    }

    public static void setRankInfo(UserRankInfo info) {
	rankInfo = info;
    }

    /** Logs out: forgets the user here and the one stored for silent login. */
    public static void clear() {
	currentUser = new Userinfo();
	rankInfo = null;
	UserStore.clear();
    }
}
