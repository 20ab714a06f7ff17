/*
 * Keeps sprites by name and records a screen place for those made through load. It draws them on
 * the GL context that Renderer.beginFrame last stored.
 */
package com.dranovex.racing.speed.engine;

import com.dranovex.racing.speed.Sprite;

import java.util.HashMap;

/**
 * Named sprites with a default place each, drawn on the GL context of the current frame.
 */
public final class SpriteSheet {
    private final HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();
    private final HashMap<String, int[]> places = new HashMap<String, int[]>();

    public void load(String name, int drawableId, int x, int y, int w, int h) {
        // Builds the sprite on Renderer.glContext, so it must run after a frame has set that
        // field.
        put(name, new Sprite(Renderer.glContext, w, h,
                AppContext.context.getResources().openRawResource(drawableId)));
        places.put(name, new int[]{x, y});
    }

    public void draw(String name, int x, int y) {
        sprites.get(name).draw(Renderer.glContext, x, y);
    }

    public void drawDefault(String name) {
        int[] place = places.get(name);
        // Only names made through load have a place; put records none.
        draw(name, place[0], place[1]);
    }

    public void put(String name, Sprite sprite) {
        sprites.put(name, sprite);
    }

    public Sprite get(String name) {
        return sprites.get(name);
    }
}
