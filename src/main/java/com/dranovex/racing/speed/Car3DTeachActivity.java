/*
 * Shows the tutorial as a single TextView of fixed text. It handles no keys itself, so back uses
 * Activity's default, finishing it and returning to the game. The steering text matches
 * Car3DActivity's tilt, touch and keyboard modes.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The tutorial page opened from the help screen; back returns to the game.
 */
public class Car3DTeachActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextSize(20);
        text.setPadding(40, 40, 40, 40);
        text.setText("Tutorial\n\n"
                + "Steer by tilting the phone, by touching the left or right half of the screen, or with the keyboard, "
                + "as chosen in the settings.\n"
                + "Drive over a booster to speed up, and over an item box to get an item; touch its icon on the right "
                + "to use it.\n"
                + "The buttons at the top use the items bought in the mall: boost, missile, double missile and mine.\n"
                + "Press back to return to the game.");
        setContentView(text);
    }
}
