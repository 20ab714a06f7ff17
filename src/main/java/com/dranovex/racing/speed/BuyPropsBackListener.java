/*
 * Backing out of the buy props dialog clears its own flag, isBuyDialogShowing, not
 * isDialogShowing, then calls RaceScene.dialogClosed.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "back" of the buy props dialog.
 */
final class BuyPropsBackListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarRaceRenderer.isBuyDialogShowing = false;
        RaceScene.dialogClosed();
    }
}
