/*
 * Each frame, update eases the steering and moves speed toward a throttle-scaled top speed. It
 * turns heading into sideways drift against the curve, bounces the car off the sides, then
 * advances progress through segments. On each move the car re-registers in the list of the path
 * point it stands on. segment keeps counting past the lap end, and Track.point wraps it. A racer
 * owns its missile and mine as Car objects, and update uses RaceScene.racers to check other
 * racers' mines and to fly its own missile.
 */
package com.dranovex.racing.speed.race;

import com.dranovex.racing.speed.RaceScene;
import com.dranovex.racing.speed.Sprite;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A car, missile or mine on the track. It moves along the segments with its stats (1 control,
 * 3 top speed, 4 acceleration), changes lane by its heading, and stands on the path point of its
 * segment, which draws it.
 */
public final class Car {
    public static final int itemMissile = 2, itemMissile2 = 3, itemMine = 4, itemBoost = 5;
    /** Lateral offset at which a car touches the track's side. */
    static final float SIDE = 2.6F;
    /**
     * Forms a unit box open at the sides: the strip runs up the front face, over the top and down
     * the back, and draw scales it by size.
     */
    private static final FloatBuffer box = Sprite.buffer(new float[]{
            -0.5F, 0, 0.5F, 0.5F, 0, 0.5F, -0.5F, 1, 0.5F, 0.5F, 1, 0.5F, -0.5F, 1, -0.5F, 0.5F, 1, -0.5F,
            -0.5F, 0, -0.5F, 0.5F, 0, -0.5F});
    public float[] stats = new float[5];
    public int segment, itemType;
    public float progress, speed, laneOffset, heading, steerAngle, tilt, energy, cameraPitch;
    public PathPoint currentPoint;
    public boolean isPlayer, missileActive;
    public Car missile, lastMissile, mine;
    public Effects effects = new Effects();
    boolean mineActive;
    int slot, texture, missileHits;
    float[] size;
    private Car missileTarget;
    private float odometer;

    public void update(float throttle, float steer, float dt) {
        // Closes 0.3 · dt of the gap each frame, never more than all of it: steering from 0 toward
        // 10 at dt 1 reaches 3.
        steerAngle += (steer - steerAngle) * Math.min(1.0F, 0.3F * dt);
        // With throttle 90 the top speed equals stats[3]; throttle 45 halves it.
        float top = stats[3] * throttle / 90.0F;
        if (speed < top) {
            speed = Math.min(top, speed + stats[4] * 0.15F * dt);
        } else {
            speed = Math.max(top, speed - 0.02F * dt);
        }
        // Heading settles where the two terms cancel, at steerAngle · stats[1] · 6: steer 10 with
        // control 0.15 gives 9 degrees.
        heading += (steerAngle * stats[1] * 1.8F - heading * 0.3F) * dt;
        // The curve term pulls the offset against the curve's direction unless the heading makes
        // up for it, and both scale with speed.
        laneOffset += ((float) Math.sin(Math.toRadians(heading)) * 2.5F - currentPoint.yawStep * 0.03F) * speed * dt;
        // Going 0.2 past SIDE keeps 60% of the speed, and 0.5 or more stops the car. The offset is
        // clamped, and the heading is reversed at half strength so the car turns back in.
        if (Math.abs(laneOffset) > SIDE) {
            // The side takes the more speed the harder the car runs into it, and costs energy.
            speed *= Math.max(0.0F, 1.0F - 2.0F * (Math.abs(laneOffset) - SIDE));
            laneOffset = Math.signum(laneOffset) * SIDE;
            heading *= -0.5F;
            energy -= 2.0F * dt;
        }
        float step = speed * 0.2F * dt;
        // progress is measured in segments: speed 1 at dt 1 moves 0.2, so a segment takes five
        // frames.
        progress += step;
        if (isPlayer) {
            // Ten ticks a segment; the part of a tick not yet whole waits for the next frame.
            odometer += step * 10;
            // For example, a step of 0.25 adds 2.5: two ticks go to RaceScene and 0.5 stays for
            // later.
            RaceScene.distanceTicks += (int) odometer;
            odometer -= (int) odometer;
        }
        while (progress >= 1.0F) {
            progress -= 1.0F;
            moveTo(segment + 1);
            if (isPlayer && currentPoint.itemBox && itemType == 0 && Math.abs(laneOffset) < 1.5F) {
                // Only the player picks items, and only with an empty slot near the centre; the
                // random term gives types 2 to 5.
                itemType = itemMissile + (int) (4 * Math.random());
            }
        }
        for (Car other : RaceScene.racers) {
            // A racer's own mine never stops it, since the check skips other == this.
            if (other != this && other.mineActive && other.mine.segment == segment
                    && Math.abs(other.mine.laneOffset - laneOffset) < 1.2F) {
                other.mineActive = false;
                other.mine.takeOff();
                speed = 0;
                heading = 60;
                RaceScene.explosionSound.play(1.0F);
            }
        }
        if (missileActive) {
            flyMissile(dt);
        }
    }

    private void flyMissile(float dt) {
        missile.progress += missile.speed * 0.2F * dt;
        while (missile.progress >= 1.0F) {
            missile.progress -= 1.0F;
            missile.moveTo(missile.segment + 1);
        }
        // The missile is dropped when it has no target or is more than 40 segments past its owner.
        if (missileTarget == null || missile.segment > segment + 40) {
            missileActive = false;
            missile.takeOff();
        } else if (missile.segment + missile.progress >= missileTarget.segment + missileTarget.progress) {
            missileTarget.speed *= 0.3F;
            missileTarget.heading = 40;
            RaceScene.explosionSound.play(1.0F);
            // The double missile moves on to the nearest racer ahead of the car it just hit.
            missileTarget = --missileHits > 0 ? nextAhead(missileTarget) : null;
        }
    }

    /** The nearest racer ahead of the given car, within 40 segments. */
    private Car nextAhead(Car from) {
        Car found = null;
        for (Car other : RaceScene.racers) {
            float gap = other.segment + other.progress - from.segment - from.progress;
            if (other != this && other != from && gap > 0 && gap < 40
                    && (found == null || other.segment + other.progress < found.segment + found.progress)) {
                found = other;
            }
        }
        return found;
    }

    public void placeAt(int seg) {
        progress = 0;
        moveTo(seg);
    }

    public void moveTo(int seg) {
        // Leaving the old point first keeps the car in exactly one point's list, the list that
        // PathPoint.draw walks.
        takeOff();
        segment = seg;
        currentPoint = Track.point(seg);
        currentPoint.cars.add(this);
    }

    /** Leaves the path point it stands on. */
    void takeOff() {
        if (currentPoint != null) {
            currentPoint.cars.remove(this);
        }
    }

    public boolean hits(int booster) {
        // The modulo maps the unwrapped segment onto the lap, so a booster index matches on every
        // lap.
        return segment % Track.segmentCount == booster && Math.abs(laneOffset) < 1.5F;
    }

    /** Pushes two cars that touch apart; the one behind loses speed. */
    public boolean collides(Car car) {
        float gap = segment + progress - car.segment - car.progress;
        // Two cars touch when they are less than 0.6 segment apart along the track and less than
        // 1.2 apart sideways.
        if (Math.abs(gap) >= 0.6F || Math.abs(laneOffset - car.laneOffset) >= 1.2F) {
            return false;
        }
        Car behind = gap < 0 ? this : car;
        behind.speed *= 0.8F;
        float push = laneOffset < car.laneOffset ? -0.3F : 0.3F;
        laneOffset += push;
        car.laneOffset -= push;
        return true;
    }

    /**
     * Uses the held item: a missile (two hits for the double one) flies to the racers ahead, a
     * mine is dropped behind, a boost speeds up. Source "item" gives the car back the type it held.
     */
    public void useItem(String source, int type) {
        if (itemType == itemMissile || itemType == itemMissile2) {
            missileTarget = nextAhead(this);
            missileHits = itemType == itemMissile2 ? 2 : 1;
            missile.laneOffset = laneOffset;
            missile.speed = missile.stats[3];
            missile.progress = progress;
            missile.moveTo(segment);
            missileActive = true;
            RaceScene.missileSound.play(1.0F);
        } else if (itemType == itemMine) {
            mine.laneOffset = laneOffset;
            mine.placeAt(segment - 1);
            mineActive = true;
            RaceScene.mineSound.play(1.0F);
        } else if (itemType == itemBoost) {
            // The boost goes 0.7 above top speed and then wears off at update's slow rate of 0.02
            // per frame.
            speed = stats[3] + 0.7F;
            RaceScene.boostSound.play(1.0F);
        }
        itemType = "item".equals(source) ? type : 0;
    }

    void draw(GL10 gl) {
        // Scales the unit box to width, height and length. Texture coordinates are off because the
        // bound texture has a single colour.
        gl.glScalef(size[0], size[1], size[2]);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, box);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 8);
    }
}
