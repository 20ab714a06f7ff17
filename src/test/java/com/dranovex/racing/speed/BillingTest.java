/*
 * Drives the game through GameHost to check the paid features: the charge reminder at start,
 * buying gold, opening levels past the trial and redeeming pay codes. PayAgent.answerPaid decides
 * whether a payment succeeds, and each test sets it before the tap that pays; GameHost starts with
 * it false. Pay codes go to a local PayCodeServer, whose URL replaces the menu's payUrl before
 * each test and which is stopped after it.
 */
package com.dranovex.racing.speed;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import com.billing.core.PayAgent;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.paycode.PayCodeServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private GameHost host;
    private PayCodeServer payCodes;

    @Before
    public void start() throws Exception {
        host = new GameHost();
        payCodes = new PayCodeServer();
        host.activity.menu.payUrl = payCodes.url();
    }

    @After
    public void stop() {
        payCodes.stop();
    }

    @Test
    public void theChargeReminderOffersActivationOnEachReturnUntilPaid() {
        // The reminder opens at start. A failed payment leaves a toast, and after visiting another
        // screen at 280,450 and pressing back to the main menu, the reminder shows again.
        assertEquals("Activate the full game", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_POSITIVE);
        assertEquals("The payment was not made.", host.toast());
        host.tap(280, 450);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("Activate the full game", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_NEGATIVE);

        // Once payment succeeds, the reminder grants the full game: 1000 tracks in memory and in
        // storage, and no reminder on the next return.
        PayAgent.answerPaid(true);
        host.tap(280, 450);
        host.key(KeyEvent.KEYCODE_BACK);
        host.press(BUTTON_POSITIVE);
        assertEquals(1000, GameData.unlockedTracks);
        assertEquals(1000, AppContext.getInt("unlockedsolotracks", -1));
        host.tap(280, 450);
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull(host.dialog());
    }

    @Test
    public void goldIsGrantedOnlyWhenPaid() {
        host.press(BUTTON_NEGATIVE);
        // 80,400 opens the mall, and its gold line pays for gold directly, so a refused payment
        // must leave the money at 0.
        host.tap(80, 400);
        host.tap(100, 390); // the gold line
        assertEquals("The payment was not made.", host.toast());
        assertEquals(0, AppContext.getInt("money", -1));

        PayAgent.answerPaid(true);
        host.tap(100, 190); // missile
        host.frame();
        // With no gold, buying a missile raises Gold shortage, whose positive button pays; a paid
        // answer gives 1500000 gold.
        host.tap(350, 300);
        assertEquals("Gold shortage", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_POSITIVE);
        assertEquals(1500000, AppContext.getInt("money", -1));
    }

    @Test
    public void aLevelPastTheTrialOpensOnlyAfterActivation() {
        host.press(BUTTON_NEGATIVE);
        // sdunlock 10 keeps level completion from locking the way, so only the trial limit stops
        // the level reached by stepping right unlockedTracks times (6 as GameHost sets it).
        AppContext.putInt("sdunlock", 10);
        host.tap(700, 130);
        for (int i = 0; i < GameData.unlockedTracks; i++) {
            host.tap(760, 350);
        }
        host.tap(100, 450);
        assertEquals("The payment was not made.", host.toast());
        assertEquals(CarRaceRenderer.STATE_LEVEL_SELECT, CarRaceRenderer.getState());

        PayAgent.answerPaid(true);
        // After the paid answer the test taps twice at 100,450 before expecting car select.
        host.tap(100, 450);
        host.tap(100, 450);
        assertEquals(CarRaceRenderer.STATE_GAME_LEVEL_MENU, CarRaceRenderer.getState());
    }

    private void redeem(String code) {
        // 580,450 opens the dialog whose view is the code field.
        host.tap(580, 450);
        ((EditText) shadowOf(host.dialog()).getView()).setText(code);
        host.press(BUTTON_POSITIVE);
    }

    @Test
    public void aGoodPayCodeGrantsGoldOrTheFullGameOnce() {
        host.press(BUTTON_NEGATIVE);
        // The server is told to accept GOLD-1. Redeeming it again leaves the money at 5000, so a
        // code counts only once.
        payCodes.accept("GOLD-1", "Gold", 5000, "cash");
        redeem("GOLD-1");
        assertEquals(5000, AppContext.getInt("money", -1));
        assertEquals("5000gold", host.toast());
        redeem("GOLD-1");
        assertEquals(5000, AppContext.getInt("money", -1));

        // A code of kind game_jh opens the full game instead of adding gold.
        payCodes.accept("FULL-1", "The full game is yours", 0, "game_jh");
        redeem("FULL-1");
        assertEquals(1000, GameData.unlockedSoloTracks);
        assertEquals(1000, AppContext.getInt("unlockedtracks", -1));
    }

    @Test
    public void aBadAnswerOrASilentServerEndsInAToast() throws Exception {
        host.press(BUTTON_NEGATIVE);
        // Port 0 takes a free port. This server answers every request with the 3-byte body bad,
        // which the menu must refuse with an empty toast.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("bad".getBytes());
            exchange.close();
        });
        bad.start();
        host.activity.menu.payUrl = "http://127.0.0.1:" + bad.getAddress().getPort() + "/";
        redeem("ANY");
        assertEquals("", host.toast());
        bad.stop(0);

        // The socket is bound but never accepted, so the connection opens but no reply ever comes,
        // and the 300 ms timeout must fire and show its toast.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            host.activity.menu.payUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            host.activity.menu.httpTimeout = 300;
            redeem("ANY");
            assertEquals(" Connection to the server timed out, please check your network or try again later..",
                    host.toast());

            // With an 8000 ms timeout, a second thread presses cancel after 500 ms. redeem must
            // return within 4000 ms, so cancelling ends the wait before the timeout would, and it
            // shows an empty toast.
            host.activity.menu.httpTimeout = 8000;
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                new ExchangeCancelListener(host.activity.menu).onClick(null, BUTTON_NEGATIVE);
            }).start();
            long started = System.currentTimeMillis();
            redeem("ANY");
            assertTrue(System.currentTimeMillis() - started < 4000);
            assertEquals("", host.toast());
        }
    }

    @Test
    public void anUnknownCodeIsRefused() {
        host.press(BUTTON_NEGATIVE);
        // NOPE was never accepted on the server, so the menu shows an empty toast and grants
        // nothing.
        redeem("NOPE");
        assertEquals("", host.toast());
        assertEquals(0, AppContext.getInt("money", -1));
    }
}
