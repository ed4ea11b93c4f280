/*
 * Stand-in for Wanpu's payment SDK (com.wanpu.pay), a billing service that can't be had here.
 * No money moves: every pay request is answered "not paid" (resultCode 1) on the main looper,
 * unless a test has switched the stand-in to pay with PayConnect.setPayingForTests(true); then it
 * answers "paid" (resultCode 0) for the price asked. Orders the app confirms are kept.
 */
package com.wanpu.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class PayConnect
{
    private static final int RESULT_PAID = 0;
    private static final int RESULT_NOT_PAID = 1;
    /** The pay type this stand-in reports: none of Wanpu's channels was used. */
    private static final int PAY_TYPE = 0;

    private static PayConnect instance;
    private static boolean paying;

    private final String appId;
    private final String pid;
    private final Set<String> confirmedOrders = new LinkedHashSet<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open = true;

    private PayConnect(String appId, String pid)
    {
        this.appId = appId;
        this.pid = pid;
    }

    /** Only a test calls this: from then on pay() answers paid (true) or not paid (false). */
    public static synchronized void setPayingForTests(boolean pay)
    {
        paying = pay;
    }

    public static synchronized PayConnect getInstance(String appId, String pid, Context context)
    {
        if (instance == null || !instance.open) {
            instance = new PayConnect(appId, pid);
        }
        return instance;
    }

    public static synchronized PayConnect getInstance(Context context)
    {
        if (instance == null) {
            instance = new PayConnect(null, null);
        }
        return instance;
    }

    public void pay(final Context context, final String orderId, String userId, final float price,
                    String goodsName, String goodsDesc, String notifyUrl, final PayResultListener listener)
    {
        final boolean paid;
        synchronized (PayConnect.class) {
            paid = paying;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (paid) {
                    listener.onPayFinish(context, orderId, RESULT_PAID, "支付成功", PAY_TYPE, price, "");
                } else {
                    listener.onPayFinish(context, orderId, RESULT_NOT_PAID, "未支付", PAY_TYPE, 0f, "");
                }
            }
        });
    }

    /** No pay screen is shown, so there is nothing to close. */
    public void closePayView(Context context)
    {
    }

    public void confirm(String orderId, int payType)
    {
        synchronized (confirmedOrders) {
            confirmedOrders.add(orderId);
        }
    }

    public void close()
    {
        open = false;
    }
}
