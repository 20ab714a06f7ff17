/*
 * Confirming exit clears isExitDialogShow, stops the music, then hands over to AppContext.quit.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;

import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.sound.MusicPlayer;

/**
 * "confirm" of the exit dialog: quits the game.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    ExitConfirmListener(Context context) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarRaceRenderer.isExitDialogShow = false;
        MusicPlayer.stop();
        AppContext.quit();
    }
}
