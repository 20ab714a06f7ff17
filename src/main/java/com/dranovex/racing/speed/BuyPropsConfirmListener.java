/*
 * Confirms a prop purchase: the price comes off the saved money, count is added to the prop's
 * stock key, a toast shows, then isBuyDialogShowing is cleared and RaceScene.dialogClosed is
 * called.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dranovex.racing.speed.engine.AppContext;

/**
 * "OK purchase" of the buy props dialog: pays the gold and adds the items to their stock.
 */
final class BuyPropsConfirmListener implements DialogInterface.OnClickListener {
    /** Stock keys by prop id. */
    private static final String[] STOCK_KEYS = {"boost_num", "miss_num", "miss2_num", "mines_num"};
    /**
     * propId indexes STOCK_KEYS, so it must be 0 to 3.
     */
    private final int price, propId, count;
    private final Context context;

    BuyPropsConfirmListener(int price, int propId, int count, Context context) {
        this.price = price;
        this.propId = propId;
        this.count = count;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.putInt("money", AppContext.getInt("money", -1) - price);
        // A stock that was never saved starts at 0. For propId 1, count 5 and a saved miss_num of
        // 2, miss_num becomes 7.
        AppContext.putInt(STOCK_KEYS[propId], AppContext.getInt(STOCK_KEYS[propId], 0) + count);
        Toast.makeText(context, "Purchase successful", Toast.LENGTH_SHORT).show();
        CarRaceRenderer.isBuyDialogShowing = false;
        RaceScene.dialogClosed();
    }
}
