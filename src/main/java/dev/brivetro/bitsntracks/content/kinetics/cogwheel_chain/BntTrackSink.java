/*
 * Defines a receiver for track render output through point, span and box calls, with the active
 * sink for each thread held in CURRENT.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public interface BntTrackSink {

    double scrollRate();

    double reach();

    boolean links();

    void at(ResourceLocation texture, Vec3 position);

    void span(Object vanillaRegion, List<Vec3> top, List<Vec3> bottom,
            float leftAngle, float rightAngle, float centerColumn, int light, int normal);

    void box(float[][] baseUvs, Vec3 corner1, Vec3 corner2, Vec3 corner3, Vec3 corner4,
            int colour, Vec3 uvScale, double uvOffset, double light);

    record Generic(CogwheelChainType.ChainRenderInfo info, boolean flip) {}

    record Belt(boolean flip, int quarters) {}

    static BntTrackSink current() {
        // Returns null when no sink has been set on the calling thread.
        return CURRENT.get();
    }

    /**
     * As an interface field this is implicitly public static final, so one ThreadLocal is shared
     * by all implementations while each thread sees its own value.
     */
    ThreadLocal<BntTrackSink> CURRENT = new ThreadLocal<>();
}
