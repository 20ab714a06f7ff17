/*
 * Redeems a pay code. The code is read from the field when the button is pressed, not when the
 * listener is built. CarRaceRenderer.requestPayCode receives it with the renderer, the context and
 * this dialog.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * "confirm" of the pay code dialog: redeems the code in the field.
 */
final class ExchangeConfirmListener implements DialogInterface.OnClickListener {
    private final CarRaceRenderer renderer;
    private final EditText codeField;
    private final Context context;

    ExchangeConfirmListener(CarRaceRenderer renderer, EditText codeField, Context context) {
        this.renderer = renderer;
        this.codeField = codeField;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Text set in the field before the press, as the example's type command does, is the text
        // that is sent.
        CarRaceRenderer.requestPayCode(renderer, codeField.getText().toString(), context, dialog);
    }
}
