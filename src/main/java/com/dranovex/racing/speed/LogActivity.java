/*
 * Holds the app id and the game id as static package fields. The activity adds nothing else.
 */
package com.dranovex.racing.speed;

import android.app.Activity;

/**
 * The game's ids at the pay code server.
 */
public class LogActivity extends Activity {
    static String appId = "car3d";
    static String gameId = "1";
}
