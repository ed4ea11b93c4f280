/*
 * Stand-in for Wanpu's payment SDK (com.wanpu.pay), a billing service that can't be had here.
 * Told how a PayConnect.pay request ended: resultCode 0 = paid.
 */
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener
{
    void onPayFinish(Context context, String orderId, int resultCode, String resultMessage, int payType,
                     float amount, String extra);
}
