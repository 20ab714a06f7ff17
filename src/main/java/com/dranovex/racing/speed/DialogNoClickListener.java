/*
 * Clears isDialogShowing and does nothing else; nothing is dismissed here.
 */
package com.dranovex.racing.speed;

import android.view.View;

/**
 * "No" of the game's own dialog views: closes the dialog.
 */
final class DialogNoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        CarRaceRenderer.isDialogShowing = false;
    }
}
