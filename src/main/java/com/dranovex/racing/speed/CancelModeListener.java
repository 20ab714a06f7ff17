/*
 * Keeping the current control mode only calls RaceScene.dialogClosed; steeringMode and the saved
 * controlMode stay unchanged.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "No Switching" of the control mode dialog.
 */
final class CancelModeListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RaceScene.dialogClosed();
    }
}
