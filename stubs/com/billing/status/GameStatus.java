package com.billing.status;

/**
 * Stand-in for the outside billing SDK's status: the player is always to be reminded to pay.
 */
public final class GameStatus {
    public static boolean isReMindCharge() {
        return true;
    }
}
