/*
 * Sells goods through PayAgent.pay. A refused payment shows a toast and grants nothing. Goods 100
 * adds 1,500,000 to the saved money. Goods 1000 saves and sets both unlock counts to 1000, then
 * onGameActivated saves party_pay and confirms. Any other id is paid, but nothing is granted here.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.widget.Toast;

import com.billing.core.PayAgent;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.engine.AppContext;

/**
 * Sells the goods through the billing service: 100 is 1,500,000 gold, 1000 the full game.
 * Nothing is granted unless the service answers paid.
 */
public final class PayManager {
    public static PayManager instance;
    private final Context context;

    public PayManager(Context context) {
        this.context = context;
    }

    public void pay(int goodsId, String name, int isbond, int count) {
        if (!PayAgent.pay(context, String.valueOf(goodsId), name)) {
            Toast.makeText(context, "The payment was not made.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (goodsId == 100) {
            // Money 20000 becomes 1520000. Unsaved money starts from -1.
            AppContext.putInt("money", AppContext.getInt("money", -1) + 1500000);
            Toast.makeText(context, "1500000gold", Toast.LENGTH_SHORT).show();
        } else if (goodsId == 1000) {
            // 1000 is above levelCount 22 and trackCount 8, so every level and track opens.
            AppContext.putInt("unlockedtracks", 1000);
            AppContext.putInt("unlockedsolotracks", 1000);
            GameData.unlockedTracks = 1000;
            GameData.unlockedSoloTracks = 1000;
            onGameActivated();
        }
    }

    /** Marks the game as paid, which also ends the charge reminder. */
    public void onGameActivated() {
        AppContext.putBoolean("party_pay", true);
        Toast.makeText(context, "The full game is activated.", Toast.LENGTH_SHORT).show();
    }
}
