/*
 * Back, on release, dismisses the gold shortage dialog, clears isDialogShowing and calls
 * RaceScene.dialogClosed, as its buttons do.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the gold shortage dialog.
 */
final class GoldDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            CarRaceRenderer.isDialogShowing = false;
            RaceScene.dialogClosed();
        }
        return false;
    }
}
