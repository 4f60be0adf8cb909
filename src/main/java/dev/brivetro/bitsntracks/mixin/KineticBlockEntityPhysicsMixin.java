/*
 * Carries the mod's per-cogwheel state on every Create kinetic block entity, behind
 * KineticBlockEntityPhysicsAccess. The lever's settings, the suspension, the belt counters and the
 * tuning levels are saved and sent to clients; the suspension extension and raw drop also travel
 * in client packets so the client can draw them. The other physics values are working state of
 * the running game and are never saved. Whether physics is on is read from the block state.
 */
package dev.brivetro.bitsntracks.mixin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.physics.BntTuning;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KineticBlockEntity.class)
public abstract class KineticBlockEntityPhysicsMixin implements KineticBlockEntityPhysicsAccess {
    @Unique private double bnt$extension;
    @Unique private double bnt$previousExtension;
    @Unique private double bnt$lastTerrainExtension;
    /**
     * -1 stands for no tick recorded yet. The physics step compares this tick with its own clock
     * before it trusts the ground drop beside it.
     */
    @Unique private long bnt$groundDropTick = -1;
    @Unique private double bnt$groundDrop;
    @Unique private long bnt$rawDropTick = -1;
    @Unique private double bnt$rawDrop;
    /**
     * Held as a plain Object so the access interface needs no cast type of its own.
     * BntPhysicsEvents stores its private Cast record here and reads it back with an instanceof
     * test; null means no ground was found.
     */
    @Unique private Object bnt$terrainCast;
    /**
     * Set when the belt holds the wheel above the ground it found. The grip step then gives the
     * wheel no grip rows.
     */
    @Unique private boolean bnt$liftedUp;
    @Unique private double bnt$maxAirExtension;
    /**
     * The spring's impulse from the last step; the grip step uses it as the load that caps each
     * grip impulse.
     */
    @Unique private double bnt$springImpulse;
    @Unique private int bnt$suspensionSide;
    @Unique private int bnt$suspensionFacing;
    @Unique private ForceTotal bnt$forceTotal;
    @Unique private boolean bnt$queuedForForce;
    @Unique private float bnt$physicalSpeed;
    @Unique private float bnt$alignmentX;
    @Unique private float bnt$alignmentY;
    @Unique private float bnt$alignmentZ;
    @Unique private boolean bnt$hiddenByLever;
    /** Negative means no side is pinned and the track routes itself. */
    @Unique private int bnt$trackRouteSide = -1;
    @Unique private float bnt$beltTension;
    @Unique private int bnt$beltLinks;
    @Unique private int bnt$grousers;
    @Unique private long bnt$drawnDropTick = -1;
    @Unique private double bnt$previousDrawnDrop;
    @Unique private double bnt$drawnDrop;
    @Unique private double bnt$beltFit;
    @Unique private long bnt$trackLiftTick = -1;
    @Unique private double bnt$trackLift;
    @Unique private long bnt$beltHoldTick = -1;
    @Unique private double bnt$beltHold;
    /** Levels are steps from each setting's default, so a setting never tuned reads 0. */
    @Unique private final Map<BntTuning, Integer> bnt$tuning = new EnumMap<>(BntTuning.class);

    @Override
    public boolean bnt$isPhysicsEnabled() {
        // The mixin class is not a KineticBlockEntity to the compiler, so this is cast through
        // Object to reach the block entity's own methods. The answer follows the current block
        // state, not a stored flag.
        return BntFlangedCogwheelBlock.physics(((KineticBlockEntity) (Object) this).getBlockState());
    }

    @Override public double bnt$getExtension() { return bnt$extension; }

    /** The value being replaced becomes the start of the next render interpolation. */
    @Override
    public void bnt$setExtension(double value) {
        // The old value must be copied before the overwrite; otherwise both ends of the
        // interpolation hold the new value and the wheel jumps. For example, going from -0.2 to
        // -0.3 keeps -0.2 as the start, so a partial tick of 0.5 draws -0.25.
        bnt$previousExtension = bnt$extension;
        bnt$extension = value;
    }

    @Override
    public double bnt$getLerpedExtension(float partialTick) {
        // A partial tick of 0 gives the value before the last set and 1 gives the current one, so
        // a client that gets one set per tick moves smoothly across it.
        return Mth.lerp(partialTick, bnt$previousExtension, bnt$extension);
    }

    @Override public double bnt$getLastTerrainExtension() { return bnt$lastTerrainExtension; }
    @Override public void bnt$setLastTerrainExtension(double value) { bnt$lastTerrainExtension = value; }

    @Override public long bnt$getGroundDropTick() { return bnt$groundDropTick; }
    @Override public double bnt$getGroundDrop() { return bnt$groundDrop; }

    @Override
    public void bnt$setGroundDrop(long tick, double drop) {
        bnt$groundDropTick = tick;
        bnt$groundDrop = drop;
    }

    @Override public long bnt$getRawDropTick() { return bnt$rawDropTick; }
    @Override public double bnt$getRawDrop() { return bnt$rawDrop; }

    @Override
    public void bnt$setRawDrop(long tick, double drop) {
        bnt$rawDropTick = tick;
        bnt$rawDrop = drop;
    }

    @Override public Object bnt$getTerrainCast() { return bnt$terrainCast; }
    @Override public void bnt$setTerrainCast(Object terrainCast) { bnt$terrainCast = terrainCast; }

    @Override public boolean bnt$isLiftedUp() { return bnt$liftedUp; }
    @Override public void bnt$setLiftedUp(boolean liftedUp) { bnt$liftedUp = liftedUp; }

    @Override public double bnt$getMaxAirExtension() { return bnt$maxAirExtension; }
    @Override public void bnt$setMaxAirExtension(double v) { bnt$maxAirExtension = v; }

    @Override public double bnt$getSpringImpulse() { return bnt$springImpulse; }
    @Override public void bnt$setSpringImpulse(double v) { bnt$springImpulse = v; }

    @Override public int bnt$getSuspensionSide() { return bnt$suspensionSide; }
    @Override public int bnt$getSuspensionFacing() { return bnt$suspensionFacing; }

    @Override
    public void bnt$setSuspension(int side, int facing) {
        bnt$suspensionSide = side;
        bnt$suspensionFacing = facing;
    }

    /** Made on first use, then kept, so forces can be added to it across a tick. */
    @Override
    public ForceTotal bnt$getForceTotal() {
        // Kept between calls so the spring and grip impulses of one step add into the same total.
        // The physics step hands that total to the rigid body and it is reset there.
        if (bnt$forceTotal == null) bnt$forceTotal = new ForceTotal();
        return bnt$forceTotal;
    }

    @Override public void bnt$markQueuedForForceApplication() { bnt$queuedForForce = true; }

    /** Reports the mark and clears it, so each mark is consumed once. */
    @Override
    public boolean bnt$consumeQueuedForForceApplication() {
        // The mark is read and then cleared, so a second consume in the same tick returns false.
        // An impulse total is therefore handed over only once per mark.
        boolean queued = bnt$queuedForForce;
        bnt$queuedForForce = false;
        return queued;
    }

    @Override public void bnt$setPhysicalSpeed(float physicalSpeed) { bnt$physicalSpeed = physicalSpeed; }

    @Override public float bnt$getAlignmentOffsetX() { return bnt$alignmentX; }
    @Override public void bnt$setAlignmentOffsetX(float v) { bnt$alignmentX = v; }
    @Override public float bnt$getAlignmentOffsetY() { return bnt$alignmentY; }
    @Override public void bnt$setAlignmentOffsetY(float v) { bnt$alignmentY = v; }
    @Override public float bnt$getAlignmentOffsetZ() { return bnt$alignmentZ; }
    @Override public void bnt$setAlignmentOffsetZ(float v) { bnt$alignmentZ = v; }

    @Override public boolean bnt$isHiddenByLever() { return bnt$hiddenByLever; }
    @Override public void bnt$setHiddenByLever(boolean v) { bnt$hiddenByLever = v; }

    @Override public int bnt$getTrackRouteSide() { return bnt$trackRouteSide; }
    @Override public void bnt$setTrackRouteSide(int v) { bnt$trackRouteSide = v; }

    @Override public float bnt$getBeltTension() { return bnt$beltTension; }
    @Override public void bnt$setBeltTension(float v) { bnt$beltTension = v; }

    @Override public int bnt$getBeltLinks() { return bnt$beltLinks; }
    @Override public void bnt$setBeltLinks(int v) { bnt$beltLinks = v; }

    @Override public int bnt$getGrousers() { return bnt$grousers; }
    @Override public void bnt$setGrousers(int v) { bnt$grousers = v; }

    @Override public long bnt$getDrawnDropTick() { return bnt$drawnDropTick; }

    /**
     * The raw drop is recorded with the tick, and the drawn drop moves to the target. Only the
     * first call in a tick moves the interpolation start, so a repeat within the tick just
     * retargets.
     */
    @Override
    public void bnt$advanceDrawnDrop(long tick, double rawDrop, double target) {
        // If the last call was at tick 10 with a drawn drop of 0.1, then a call at tick 11 aiming
        // at 0.3 starts from 0.1. A second call at tick 11 aiming at 0.4 still starts from 0.1 and
        // now ends at 0.4.
        if (tick != bnt$drawnDropTick) bnt$previousDrawnDrop = bnt$drawnDrop;
        bnt$drawnDropTick = tick;
        // The raw drop goes through its setter so its tick matches the drawn drop's tick.
        bnt$setRawDrop(tick, rawDrop);
        bnt$drawnDrop = target;
    }

    @Override
    public double bnt$getDrawnDrop(float partialTick) {
        // Same interpolation as the extension, but its start only moves on the first advance in a
        // tick.
        return Mth.lerp(partialTick, bnt$previousDrawnDrop, bnt$drawnDrop);
    }

    @Override public double bnt$getBeltFit() { return bnt$beltFit; }
    @Override public void bnt$setBeltFit(double v) { bnt$beltFit = v; }

    @Override public long bnt$getTrackLiftTick() { return bnt$trackLiftTick; }
    @Override public double bnt$getTrackLift() { return bnt$trackLift; }

    @Override
    public void bnt$setTrackLift(long tick, double target) {
        bnt$trackLiftTick = tick;
        bnt$trackLift = target;
    }

    @Override public long bnt$getBeltHoldTick() { return bnt$beltHoldTick; }
    @Override public double bnt$getBeltHold() { return bnt$beltHold; }

    @Override
    public void bnt$setBeltHold(long tick, double target) {
        bnt$beltHoldTick = tick;
        bnt$beltHold = target;
    }

    /**
     * A key with no entry reads as 0, the setting's default.
     */
    @Override public int bnt$getTuning(BntTuning key) { return bnt$tuning.getOrDefault(key, 0); }

    /** Level 0 is the default, so it is stored as no entry. */
    @Override
    public void bnt$setTuning(BntTuning key, int v) {
        // Storing zero as no entry keeps the map sparse. Write then saves only tuned settings, and
        // read, together with the getter, brings the missing ones back as 0.
        if (v == 0) bnt$tuning.remove(key);
        else bnt$tuning.put(key, v);
    }

    @Inject(method = "write", at = @At("TAIL"))
    private void bnt$write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        // Everything goes under one nested compound, so a single key on the outer tag holds all of
        // this mod's data.
        CompoundTag data = new CompoundTag();
        data.putFloat("AlignX", bnt$alignmentX);
        data.putFloat("AlignY", bnt$alignmentY);
        data.putFloat("AlignZ", bnt$alignmentZ);
        data.putBoolean("Hidden", bnt$hiddenByLever);
        // Saved as it is, so an unpinned side of -1 survives a save and a reload.
        data.putInt("RouteSide", bnt$trackRouteSide);
        data.putInt("SuspensionSide", bnt$suspensionSide);
        data.putInt("SuspensionFacing", bnt$suspensionFacing);
        data.putFloat("BeltTension", bnt$beltTension);
        data.putInt("BeltLinks", bnt$beltLinks);
        data.putInt("Grousers", bnt$grousers);
        CompoundTag tuning = new CompoundTag();
        // Each level is keyed by its enum constant's name. Renaming a constant therefore means its
        // saved level is no longer found.
        bnt$tuning.forEach((key, level) -> tuning.putInt(key.name(), level));
        data.put("Tuning", tuning);
        // Extension and raw drop are running physics state. They go only to clients, which draw
        // from them, and are left out of saves.
        if (clientPacket) {
            data.putDouble("Extension", bnt$extension);
            data.putDouble("RawDrop", bnt$rawDrop);
        }
        tag.put("BntPhysics", data);
    }

    @Inject(method = "read", at = @At("RETURN"))
    private void bnt$read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        // A tag without this compound leaves every field as it was.
        if (!tag.contains("BntPhysics")) return;
        CompoundTag data = tag.getCompound("BntPhysics");
        // The getters of CompoundTag give 0 or false for a missing key, so any field absent from
        // the data reads that way.
        bnt$alignmentX = data.getFloat("AlignX");
        bnt$alignmentY = data.getFloat("AlignY");
        bnt$alignmentZ = data.getFloat("AlignZ");
        bnt$hiddenByLever = data.getBoolean("Hidden");
        bnt$trackRouteSide = data.getInt("RouteSide");
        bnt$suspensionSide = data.getInt("SuspensionSide");
        bnt$suspensionFacing = data.getInt("SuspensionFacing");
        bnt$beltTension = data.getFloat("BeltTension");
        bnt$beltLinks = data.getInt("BeltLinks");
        bnt$grousers = data.getInt("Grousers");
        // Cleared first, so a level not found in the tag goes back to 0 instead of keeping its old
        // value.
        bnt$tuning.clear();
        CompoundTag tuning = data.getCompound("Tuning");
        // Only the names of current constants are looked up, so any other key in the tuning
        // compound is ignored.
        for (BntTuning key : BntTuning.values())
            if (tuning.contains(key.name())) bnt$tuning.put(key, tuning.getInt(key.name()));
        if (clientPacket) {
            // Goes through the setter, so the client's previous extension becomes the
            // interpolation start and the wheel glides to the received value instead of jumping.
            bnt$setExtension(data.getDouble("Extension"));
            // Set directly, so the raw drop's tick is left unchanged.
            bnt$rawDrop = data.getDouble("RawDrop");
        }
    }
}
