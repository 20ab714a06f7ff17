/*
 * Builds a GameHost under Robolectric and follows it from the main menu, where it opens. After
 * host.play(4), the first dialog ever shown must be a loading ProgressDialog that is already
 * closed. A tap at (700, 130) must then reach level select.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensTheMainMenuClosesTheLoadingDialogAndStartReachesLevelSelect() throws InterruptedException {
        GameHost host = new GameHost();
        assertEquals(CarRaceRenderer.STATE_MAIN_MENU, CarRaceRenderer.getState());
        host.play(4);
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        host.tap(700, 130);
        assertEquals(CarRaceRenderer.STATE_LEVEL_SELECT, CarRaceRenderer.getState());
    }
}
