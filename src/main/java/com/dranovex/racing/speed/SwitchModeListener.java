/*
 * Confirming a control mode switch toggles steeringMode between 0 (tilt) and 1 (touch). The new
 * mode is saved as controlMode, which Car3DActivity reads at start.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;

import com.dranovex.racing.speed.engine.AppContext;

/**
 * "Switching" of the control mode dialog: swaps tilt and touch steering, saved for later races.
 */
final class SwitchModeListener implements DialogInterface.OnClickListener {
    SwitchModeListener(Context context) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RaceScene.steeringMode = 1 - RaceScene.steeringMode;
        AppContext.putInt("controlMode", RaceScene.steeringMode);
        // The steering target is cleared so a turn from the old mode does not carry over.
        RaceScene.steerTarget = 0.0F;
        RaceScene.dialogClosed();
    }
}
