/*
 * Keeps a tool spin angle that advances once per rendered frame from wall-clock nanoseconds, so
 * the spin does not depend on the game tick rate. Speed is idle speed plus an extra part: kick()
 * adds to it, and onRenderFrame integrates the angle and decays the extra back toward idle. All
 * state is static and read through angle().
 */
package dev.brivetro.bitsntracks.client;

import net.minecraft.Util;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

/**
 * Frame-driven spin angle for the tool. It idles at {@link #IDLE_SPEED}
 * degrees per second; each kick adds speed that decays back exponentially.
 */
@OnlyIn(Dist.CLIENT)
public final class BntToolSpin {

    /**
     * Speeds are in degrees per second.
     */
    private static final float IDLE_SPEED = 160f;
    private static final float STEP_KICK = 720f;
    private static final float MAX_EXTRA = 2160f;
    /** Settle half-life ≈ 0.17 s. */
    private static final float SETTLE_RATE = 4f;
    /** Longest frame step in seconds, so a stall does not spin the tool far. */
    private static final double MAX_FRAME = 0.1;

    private static float angle;
    private static float speed = IDLE_SPEED;
    private static long lastNanos = -1;

    private BntToolSpin() {}

    /** The current spin angle in degrees. */
    public static float angle() {
        return angle;
    }

    /** Adds {@link #STEP_KICK} per step; the extra speed is capped at {@link #MAX_EXTRA}. */
    public static void kick(int steps) {
        // Only the extra part is clamped, so negative steps can drive speed down to 160 − 2160 =
        // −2000 and spin it backwards. At idle, kick(1) gives 880, and kick(4) clamps 2880 extra
        // to 2160 for 2320.
        speed = IDLE_SPEED + Mth.clamp(
            speed - IDLE_SPEED + STEP_KICK * steps, -MAX_EXTRA, MAX_EXTRA);
    }

    /** Advances the angle by the frame's elapsed time and decays the extra speed. */
    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        long now = Util.getNanos();
        // The first frame after start advances nothing; later gaps are capped at 0.1 s.
        float dt = lastNanos < 0 ? 0f : (float) Math.min((now - lastNanos) / 1e9, MAX_FRAME);
        lastNanos = now;

        // The remainder keeps the angle within ±360, negative when spinning backwards.
        angle = (angle + speed * dt) % 360f;
        // A 0.1 s frame multiplies the extra by exp(−0.4) ≈ 0.67, so 720 extra falls to about 483.
        speed = IDLE_SPEED + (speed - IDLE_SPEED) * (float) Math.exp(-SETTLE_RATE * dt);
    }
}
