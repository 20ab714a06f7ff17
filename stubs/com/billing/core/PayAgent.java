package com.billing.core;

import android.content.Context;

/**
 * Stand-in for the outside billing SDK's payment call. No payment service is reached: every
 * payment answers unpaid unless a test's own call to answerPaid says otherwise.
 */
public final class PayAgent {
    private static boolean paid;

    public static boolean pay(Context context, String goodsId, String name) {
        return paid;
    }

    /** For tests only. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }
}
