/*
 * The gold shortage dialog's buy button clears isDialogShowing, asks CarRaceRenderer.buyItem for
 * goods 100 under buyGoldItemName, then calls RaceScene.dialogClosed.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "buy gold" of the gold shortage dialog: buys the gold pack through billing.
 */
final class BuyGoldListener implements DialogInterface.OnClickListener {
    private final Context context;

    BuyGoldListener(Context context, String itemName, String stype, int usePrice, int money) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarRaceRenderer.isDialogShowing = false;
        // 100 is the goods id that PayManager.pay credits with gold.
        CarRaceRenderer.buyItem(context, 100, CarRaceRenderer.buyGoldItemName, 0, 1);
        RaceScene.dialogClosed();
    }
}
