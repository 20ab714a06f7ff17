/*
 * Draws each distinct text, size, style and alignment once onto a bitmap, turns it into a sprite
 * and caches it with its pixel width under one joined key; later draws reuse it. init must supply
 * the fonts first. Texts whose first character is a digit use the digit font. drawNumber and
 * drawText place one character at a time in fixed cells instead of drawing a whole label.
 */
package com.dranovex.racing.speed.engine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dranovex.racing.speed.Sprite;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text as textures made with the game's fonts. A text is made once for each size, style
 * and alignment, on demand or ahead through the cache calls. The style is a colour index.
 */
public final class TextRenderer {
    private static final int[] COLOURS = {0xFFFFFFFF, 0xFFFFD200, 0xFF60C0FF, 0xFFE0E0E0,
            0xFFFFFFFF, 0xFFFF4040, 0xFF40FFFF, 0xFF40FF40};
    private static final HashMap<String, Sprite> cache = new HashMap<String, Sprite>();
    private static final HashMap<String, Integer> widths = new HashMap<String, Integer>();
    public static boolean initialized;
    private static FontFile digitFont, textFont;

    public static void init(FontFile digits, FontFile text) {
        digitFont = digits;
        textFont = text;
        cache.clear();
        initialized = true;
    }

    public static void draw(GL10 gl, String text, int x, int y, int size, int style) {
        drawLabel(gl, text, x, y, size, style, 0);
    }

    /** align 0 puts x at the left of the text, 1 at its middle, 2 at its right. */
    public static void drawLabel(GL10 gl, String text, int x, int y, int size, int style, int align) {
        if (text == null || text.length() == 0) {
            return;
        }
        String key = cacheText(gl, text, size, style, align);
        // Alignment shifts by half the width per step: a 100-pixel text at x 400 starts at 400,
        // 350 or 300 for align 0, 1 or 2.
        cache.get(key).draw(gl, x - widths.get(key) * align / 2, y);
    }

    public static void drawNumber(GL10 gl, int n, int x, int y, int style) {
        String digits = String.valueOf(n);
        for (int i = 0; i < digits.length(); i++) {
            // Digits sit 18 pixels apart at size 29 and are cached one by one, so every number
            // reuses the same few digit textures per style.
            drawLabel(gl, digits.substring(i, i + 1), x + i * 18, y, 29, style, 0);
        }
    }

    /** Draws the text in cells w wide and h high. */
    public static void drawText(GL10 gl, String text, int x, int y, int w, int h) {
        for (int i = 0; i < text.length(); i++) {
            drawLabel(gl, text.substring(i, i + 1), x + i * w, y, h, 0, 0);
        }
    }

    public static void cacheDigit(GL10 gl, int digit, int style) {
        cacheText(gl, String.valueOf(digit), 29, style, 0);
    }

    public static String cacheText(GL10 gl, String text, int size, int style, int align) {
        // The key joins all four inputs, so the same text at another size, colour or alignment
        // gets its own texture.
        String key = text + "|" + size + "|" + style + "|" + align;
        if (!cache.containsKey(key)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface((Character.isDigit(text.charAt(0)) ? digitFont : textFont).typeface);
            paint.setTextSize(size);
            // A style past the end of the table wraps around by modulo.
            paint.setColor(COLOURS[style % COLOURS.length]);
            int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
            // The bitmap is a third taller than the size, which leaves room below the baseline
            // drawn at y = size; size 29 gives 38 rows.
            Bitmap bitmap = Bitmap.createBitmap(width, size + size / 3, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 0, size, paint);
            cache.put(key, new Sprite(gl, width, size + size / 3, bitmap, 0, 0, 0));
            widths.put(key, width);
        }
        return key;
    }
}
