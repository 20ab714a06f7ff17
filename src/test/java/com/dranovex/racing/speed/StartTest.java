package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensTheMainMenuAndStartReachesLevelSelect() {
        GameHost host = new GameHost();
        assertEquals(CarRaceRenderer.STATE_MAIN_MENU, CarRaceRenderer.getState());
        host.tap(700, 130);
        assertEquals(CarRaceRenderer.STATE_LEVEL_SELECT, CarRaceRenderer.getState());
    }
}
