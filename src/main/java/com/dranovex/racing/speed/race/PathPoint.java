/*
 * Track.load fixes each point's absolute yaw and pitch and its per-segment steps. Track.layout
 * then writes the point's x, y, z and relative angles for the current view, and draw and the view
 * methods need these first. Positions inside a segment come from at(), which blends this point
 * with the next one, so each quad joins the next. Cars join cars through Car.moveTo and are drawn
 * here at their own progress and offset.
 */
package com.dranovex.racing.speed.race;

import com.dranovex.racing.speed.Sprite;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * One segment of the track: its curve (yaw) and slope (pitch) steps, and what stands on it. It
 * draws its piece of road with the booster, item box and cars on it.
 */
public final class PathPoint {
    /**
     * HALF_WIDTH is 0.6 wider than Car.SIDE, so a car pressed to the side still stands on the
     * road.
     */
    static final float LENGTH = 4.0F, HALF_WIDTH = 3.2F;
    private static final FloatBuffer texCoords = Sprite.buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    final int index;
    private final float yawAbs, pitchAbs;
    public final float yawStep, pitchStep;
    boolean booster, itemBox;
    final ArrayList<Car> cars = new ArrayList<Car>();
    /** Place and angles in the frame of the current view, set by Track.layout. */
    float x, y, z, yawRel, pitchRel;

    PathPoint(int index, float yaw, float pitch, float yawStep, float pitchStep) {
        this.index = index;
        this.yawAbs = yaw;
        this.pitchAbs = pitch;
        this.yawStep = yawStep;
        this.pitchStep = pitchStep;
    }

    static void drawQuad(GL10 gl, int texture, FloatBuffer vertices) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public float pitch(float progress) {
        // For example, pitchAbs 2 and step 0.5 at progress 0.4 give 2.2.
        return pitchAbs + pitchStep * progress;
    }

    public float yaw(float progress) {
        return yawAbs + yawStep * progress;
    }

    public float[] fogColor() {
        return Track.fogColor();
    }

    /** The point at the given lateral offset and progress, in the view's frame. */
    private float[] at(float lateral, float progress, float up) {
        PathPoint next = Track.point(index + 1);
        // The sideways axis (cos, sin) is perpendicular to the forward step (sin, -cos) used by
        // Track.layout. It is blended from this point's yaw to the next point's yaw, so the road
        // edges bend smoothly through a curve.
        double a = Math.toRadians(yawRel), b = Math.toRadians(next.yawRel);
        return new float[]{
                x + (next.x - x) * progress + lateral * (float) ((1 - progress) * Math.cos(a) + progress * Math.cos(b)),
                y + (next.y - y) * progress + up,
                z + (next.z - z) * progress + lateral * (float) ((1 - progress) * Math.sin(a) + progress * Math.sin(b))};
    }

    private FloatBuffer strip(float left, float right, float from, float to, float up, float up2) {
        // Corners go near-left, near-right, far-left, far-right, the order a triangle strip needs;
        // up raises the left edge and up2 the right.
        float[] a = at(left, from, up), b = at(right, from, up2), c = at(left, to, up), d = at(right, to, up2);
        return Sprite.buffer(new float[]{a[0], a[1], a[2], b[0], b[1], b[2], c[0], c[1], c[2], d[0], d[1], d[2]});
    }

    public void draw(GL10 gl) {
        drawQuad(gl, Track.roadTexture, strip(-HALF_WIDTH, HALF_WIDTH, 0, 1, 0, 0));
        if (booster) {
            drawQuad(gl, Track.boosterTexture, strip(-1.5F, 1.5F, 0.2F, 0.8F, 0.02F, 0.02F));
        }
        // The box is hidden on every fourth tick, which makes it blink.
        if (itemBox && CarFactory.frame % 4 != 0) {
            // Bobs between 0.6 and 1.0 units above the road as Track.spin turns.
            float up = 0.8F + 0.2F * (float) Math.sin(Math.toRadians(Track.spin));
            drawQuad(gl, Track.itemTexture, strip(-0.4F, 0.4F, 0.4F, 0.6F, up, up));
        }
        for (int i = 0; i < cars.size(); i++) {
            Car car = cars.get(i);
            float[] place = at(car.laneOffset, car.progress, 0);
            gl.glPushMatrix();
            gl.glTranslatef(place[0], place[1], place[2]);
            // The car turns with the road at its own progress, then by its heading.
            gl.glRotatef(-(yawRel + yawStep * car.progress) - car.heading, 0, 1, 0);
            car.draw(gl);
            gl.glPopMatrix();
        }
    }

    public void drawSide(GL10 gl, boolean left) {
        float edge = left ? -HALF_WIDTH : HALF_WIDTH;
        // Both edges at the same offset, with only the right one raised, make a vertical wall 0.6
        // high.
        drawQuad(gl, Track.sideTexture, strip(edge, edge, 0, 1, 0, 0.6F));
    }

    /** Looks along the track from this point. */
    public void applyView(GL10 gl) {
        // Lays the track out from here, then moves the eye onto this point, 1.5 above it.
        Track.layout(index);
        gl.glRotatef(-pitchRel, 1, 0, 0);
        gl.glRotatef(yawRel, 0, 1, 0);
        gl.glTranslatef(-x, -y - 1.5F, -z);
    }

    /** Follows a car standing on this point at the given progress, lateral offset and angles. */
    public void applyFollowView(GL10 gl, float progress, float roll, float heading, float steer, float tilt,
                                float camY) {
        Track.layout(index);
        // The roll argument serves as the eye's sideways offset, and the eye stands 1.5 above the
        // road.
        float[] eye = at(roll, progress, 1.5F);
        // tilt pitches the view 10 degrees per unit and steer rolls it about z; both come before
        // the track's own pitch and yaw.
        gl.glRotatef(tilt * 10, 1, 0, 0);
        gl.glRotatef(steer, 0, 0, 1);
        // camY trails the track's pitch; the view tilts by what it still lags behind.
        gl.glRotatef(-(pitchRel + pitchStep * progress) - (camY - pitch(progress)), 1, 0, 0);
        gl.glRotatef(yawRel + yawStep * progress + heading, 0, 1, 0);
        gl.glTranslatef(-eye[0], -eye[1], -eye[2]);
    }
}
