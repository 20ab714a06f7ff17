/*
 * Clears isDialogShowing and does nothing else, the same as the "No" button.
 */
package com.dranovex.racing.speed;

import android.view.View;

/**
 * "Yes" of the game's own dialog views: closes the dialog.
 */
final class DialogYesClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        CarRaceRenderer.isDialogShowing = false;
    }
}
