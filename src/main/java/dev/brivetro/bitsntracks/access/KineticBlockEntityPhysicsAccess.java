/*
 * Exposes the suspension and track state stored on a kinetic block entity through paired getters
 * and setters. Several values are written together with a game tick, so readers can tell when each
 * value was last set. Values read with a partialTick are meant for rendering between ticks. Force
 * application uses a mark and consume pair instead of a plain setter.
 */
package dev.brivetro.bitsntracks.access;

import dev.brivetro.bitsntracks.physics.BntTuning;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;

// Physics (suspension) state carried by a kinetic block entity.

public interface KineticBlockEntityPhysicsAccess {
    boolean bnt$isPhysicsEnabled();

    double bnt$getExtension();
    void bnt$setExtension(double value);
    double bnt$getLerpedExtension(float partialTick);

    double bnt$getLastTerrainExtension();
    void bnt$setLastTerrainExtension(double value);

    long bnt$getGroundDropTick();
    double bnt$getGroundDrop();
    /**
     * The tick and the drop are written in one call, so the stored tick always belongs to the
     * stored drop.
     */
    void bnt$setGroundDrop(long tick, double drop);

    long bnt$getRawDropTick();
    double bnt$getRawDrop();
    void bnt$setRawDrop(long tick, double drop);

    Object bnt$getTerrainCast();
    void bnt$setTerrainCast(Object terrainCast);

    boolean bnt$isLiftedUp();
    void bnt$setLiftedUp(boolean liftedUp);

    double bnt$getMaxAirExtension();
    void bnt$setMaxAirExtension(double v);

    double bnt$getSpringImpulse();
    void bnt$setSpringImpulse(double v);

    int bnt$getSuspensionSide();
    int bnt$getSuspensionFacing();
    /**
     * Side and facing are only ever set together; nothing here sets one alone.
     */
    void bnt$setSuspension(int side, int facing);

    ForceTotal bnt$getForceTotal();

    /**
     * Pairs with bnt$consumeQueuedForForceApplication, which reports the mark as a boolean.
     */
    void bnt$markQueuedForForceApplication();

    boolean bnt$consumeQueuedForForceApplication();

    void bnt$setPhysicalSpeed(float physicalSpeed);

    // Cog-alignment lever offsets, one per axis.

    float bnt$getAlignmentOffsetX();
    void bnt$setAlignmentOffsetX(float v);
    float bnt$getAlignmentOffsetY();
    void bnt$setAlignmentOffsetY(float v);
    float bnt$getAlignmentOffsetZ();
    void bnt$setAlignmentOffsetZ(float v);

    boolean bnt$isHiddenByLever();
    void bnt$setHiddenByLever(boolean v);

    int bnt$getTrackRouteSide();
    void bnt$setTrackRouteSide(int v);

    float bnt$getBeltTension();
    void bnt$setBeltTension(float v);

    int bnt$getBeltLinks();
    void bnt$setBeltLinks(int v);

    int bnt$getGrousers();
    void bnt$setGrousers(int v);

    long bnt$getDrawnDropTick();
    /**
     * Takes the tick, the raw drop and a target in one call. bnt$getDrawnDrop then reads the
     * result at a partial tick.
     */
    void bnt$advanceDrawnDrop(long tick, double rawDrop, double target);
    double bnt$getDrawnDrop(float partialTick);

    double bnt$getBeltFit();
    void bnt$setBeltFit(double v);

    long bnt$getTrackLiftTick();
    double bnt$getTrackLift();
    void bnt$setTrackLift(long tick, double target);

    long bnt$getBeltHoldTick();
    double bnt$getBeltHold();
    void bnt$setBeltHold(long tick, double target);

    int bnt$getTuning(BntTuning key);
    void bnt$setTuning(BntTuning key, int v);
}
