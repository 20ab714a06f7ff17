/*
 * Completes a car purchase: the price comes off the saved money, the car's key is saved as 1
 * (owned), a toast confirms it and isDialogShowing is cleared.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dranovex.racing.speed.engine.AppContext;

/**
 * "buy" of the buy car dialog: pays the price and keeps the car as owned.
 */
final class BuyCarConfirmListener implements DialogInterface.OnClickListener {
    private final int price;
    private final String carKey;
    private final Context context;

    BuyCarConfirmListener(int price, String carKey, Context context) {
        this.price = price;
        this.carKey = carKey;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Money 5000 and price 3000 leave 2000. If money was never saved, its -1 default is used.
        AppContext.putInt("money", AppContext.getInt("money", -1) - price);
        AppContext.putInt(carKey, 1);
        Toast.makeText(context, "Purchase successful", Toast.LENGTH_SHORT).show();
        CarRaceRenderer.isDialogShowing = false;
    }
}
