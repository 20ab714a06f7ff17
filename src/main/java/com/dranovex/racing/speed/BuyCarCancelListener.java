/*
 * Cancelling the buy car dialog only clears isDialogShowing, so money and owned cars stay as they
 * were.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "cancel" of the buy car dialog.
 */
final class BuyCarCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarRaceRenderer.isDialogShowing = false;
    }
}
