/*
 * Handles menu messages on the main looper, so they run on the UI thread, where dialogs may be
 * shown. Message 1 shows the activation offer unless isDialogShowing is already set. Setting the
 * flag first keeps repeated messages from stacking dialogs. The dialog cannot be cancelled, so
 * only its two buttons close it, and each clears the flag. "activate" also calls PayManager.pay
 * for goods 1000, which relies on PayManager.instance being set by Car3DActivity.onCreate.
 */
package com.dranovex.racing.speed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranovex.racing.speed.engine.AppContext;

/**
 * Messages of the menus on the UI thread: 1 offers the full game's activation.
 */
final class MenuHandler extends Handler {
    MenuHandler(CarRaceRenderer renderer) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !CarRaceRenderer.isDialogShowing) {
            CarRaceRenderer.isDialogShowing = true;
            new AlertDialog.Builder(AppContext.activity)
                    .setTitle("Activate the full game")
                    .setMessage("Activate the full game to open every level and track.")
                    .setPositiveButton("activate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CarRaceRenderer.isDialogShowing = false;
                            PayManager.instance.pay(1000, "gamejh", 0, 0);
                        }
                    })
                    .setNegativeButton("later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CarRaceRenderer.isDialogShowing = false;
                        }
                    })
                    .setCancelable(false).show();
        }
    }
}
