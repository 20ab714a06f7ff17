/*
 * Loads a typeface from the game's assets through AppContext's context, for TextRenderer to draw
 * with.
 */
package com.dranovex.racing.speed.engine.text;

import android.graphics.Typeface;

import com.dranovex.racing.speed.engine.AppContext;

/**
 * A font from the game's assets.
 */
public final class FontFile {
    final Typeface typeface;

    public FontFile(String assetName) {
        typeface = Typeface.createFromAsset(AppContext.context.getAssets(), assetName);
    }
}
