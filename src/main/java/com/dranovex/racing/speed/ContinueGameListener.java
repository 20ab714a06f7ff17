/*
 * "Continue game" clears isDialogShowing and calls RaceScene.dialogClosed without buying anything.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "continue game" of the gold shortage dialog.
 */
final class ContinueGameListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarRaceRenderer.isDialogShowing = false;
        RaceScene.dialogClosed();
    }
}
