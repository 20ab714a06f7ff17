/*
 * Cancelling the exit dialog only clears isExitDialogShow.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "cancel" of the exit dialog.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarRaceRenderer.isExitDialogShow = false;
    }
}
