/*
 * Aborts the renderer's pending pay code request when httpGet is set. When none is pending,
 * pressing cancel changes nothing.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

/**
 * "cancel" of the pay code dialog: stops a pending request.
 */
final class ExchangeCancelListener implements DialogInterface.OnClickListener {
    private final CarRaceRenderer renderer;

    ExchangeCancelListener(CarRaceRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (renderer.httpGet != null) {
            renderer.httpGet.abort();
        }
    }
}
