package com.cyranex.game.cn.utils;

public class MyPayUtils {
    /** The app's id at the billing service (PayConnect.getInstance). */
    public static String APP_ID = "dddr";
    /** The task being paid for; the payment threads confirm it with the server. */
    public static String TASK_ID = "";
}
