package com.billing.core.util;

import android.content.Context;

/**
 * Stand-in for the outside billing SDK's payment model: always the ordinary model, 0.
 */
public final class PayModelHelper {
    public static int getPayModel(Context context) {
        return 0;
    }
}
