/*
 * Only calls RaceScene.dialogClosed. No dialog flag of CarRaceRenderer is cleared.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "confirm" of a tip: the dialog closes, and a race it paused goes on.
 */
final class TipsConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RaceScene.dialogClosed();
    }
}
