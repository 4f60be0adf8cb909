/*
 * The server's physics step for physics-enabled flanged cogwheels inside Sable sub-levels, and the
 * readings the client draws them and their effects from. onLevelTick gathers the wheels that filed
 * themselves as they ticked, by the sub-level holding each, and groups the sub-levels into
 * assemblies joined by load-carrying links. In each assembly every wheel first looks for the
 * ground below it in world space and rides on a damped spring whose stiffness holds the wheel's
 * share of the assembly's weight at the arm's ride; its extension, drops, ground cast, belt hold
 * and spring impulse are kept in its access state. Then the grip of all grounded wheels is solved
 * together, through BntArticulation where links leave axes free, so turning wheels drive the whole
 * assembly toward their rim speed and no wheel slides sideways, each within its grip. Impulses
 * collect in each wheel's ForceTotal, which is marked queued and handed to its sub-level's rigid
 * body at the end of the tick. A sub-level its tracks drive is reported to BntDrivingDistance as
 * moving, and as muddy on soft ground.
 */
package dev.brivetro.bitsntracks.physics;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.CogwheelSize;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrousers;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.WorldAttached;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Suspension, ground grip and traction of the wheels of track-driven sub-levels, and what the
 * client reads of them.
 */
public final class BntPhysicsEvents {

    /** Seconds per tick. */
    private static final double DT = 0.05;
    /** Gravity, in blocks per second squared. */
    private static final double GRAVITY = 9.81;
    /** Radians per second in one revolution per minute, Create's unit of speed. */
    private static final double RPM = Math.PI / 30.0;
    /** How far below a freely hanging rim the ground is still looked for. */
    private static final double REACH = 0.25;
    /** The ride of a wheel without a suspension arm: only the give of a stiff tyre. */
    private static final double RIGID_RIDE = 1.0 / 16.0;
    /** Damping ratio of the suspension springs. */
    private static final double DAMPING = 0.7;
    /** Smallest change of the extension or the raw drop that is sent to clients. */
    private static final double SYNC = 1.0e-3;
    /**
     * How far a belt's hold on a wheel it no longer lifts settles per tick, times the ticks since
     * it last lifted: barely at the hold's balance, where a lift shows up again every other tick,
     * and 0.4 blocks within 20 ticks once the belt lets go.
     */
    private static final double SETTLE = 1.0 / 512.0;
    /** Below this, lengths count as zero. */
    private static final double FLAT = 1.0e-6;
    private static final Vector3dc UP = new Vector3d(0.0, 1.0, 0.0);

    /** The physics wheels of each level that ticked since its last physics step. */
    private static final WorldAttached<Set<KineticBlockEntity>> FILED = new WorldAttached<>(ignored -> new LinkedHashSet<>());

    private BntPhysicsEvents() {}

    /** Files a ticking physics cogwheel for its level's next physics step. */
    public static void file(final KineticBlockEntity be) {
        FILED.get(be.getLevel()).add(be);
    }

    /**
     * A wheel's drive over the ground: unit travel and side directions in world space, the rim
     * speed along travel in blocks per second, and whether the wheel is turned at all.
     */
    public record Drive(Vec3 travel, Vec3 side, double speed, boolean driven) {

        /**
         * The speed along travel the wheel asks for while rolling at {@code rolling}: its rim speed
         * when turned, otherwise the rolling speed itself, since a free wheel never slips along
         * travel.
         */
        public double target(final double rolling) {
            return driven ? speed : rolling;
        }
    }

    /**
     * A loose wheel's contact: its world vertical speed, drive, whether its rim touches the ground,
     * the ground block, its speed along travel and along side, and the world contact point (the
     * lowest point of the rim when in the air).
     */
    public record GroundContact(double vertical, Drive drive, boolean grounded, @Nullable BlockPos ground,
                                double rolling, double sideways, Vec3 point) {}

    /**
     * Ground found below a wheel: the world point and upward normal, the block, and the extension
     * at which the rim touches it (negative when the wheel is pushed up from hanging free).
     */
    private record Cast(Vec3 point, Vector3d normal, BlockPos ground, double extension) {}

    private record Wheel(KineticBlockEntity be, KineticBlockEntityPhysicsAccess access, ServerSubLevel sub) {}

    /**
     * One grip constraint: an impulse along {@code dir} at {@code point} asking for a velocity
     * change of {@code target} there, at most {@code ceiling}.
     */
    private record Row(Wheel wheel, Vec3 point, Vector3d dir, double target, double ceiling) {}

    /** The physics step, after each server level's tick. */
    public static void onLevelTick(final LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof final ServerLevel level)) {
            return;
        }
        final Map<ServerSubLevel, List<Wheel>> wheels = new LinkedHashMap<>();
        final Set<KineticBlockEntity> filed = FILED.get(level);
        for (final KineticBlockEntity be : filed) {
            if (!be.isRemoved() && be instanceof final KineticBlockEntityPhysicsAccess access && access.bnt$isPhysicsEnabled()
                && Sable.HELPER.getContaining(be) instanceof final ServerSubLevel sub && !sub.isRemoved()) {
                wheels.computeIfAbsent(sub, ignored -> new ArrayList<>()).add(new Wheel(be, access, sub));
            }
        }
        filed.clear();
        final SubLevelPhysicsSystem system = SubLevelPhysicsSystem.get(level);
        if (wheels.isEmpty() || system == null) {
            return;
        }
        final PhysicsPipeline pipeline = system.getPipeline();
        final long tick = BntPonderPhysics.clock(level);
        // Linked sub-levels without wheels join their assembly too, adding weight to carry.
        for (final List<ServerSubLevel> assembly : BntSubLevelLinks.assemblies(level, pipeline, wheels.keySet())) {
            final List<Wheel> members = new ArrayList<>();
            for (final ServerSubLevel sub : assembly) {
                members.addAll(wheels.getOrDefault(sub, List.of()));
            }
            step(level, pipeline, tick, assembly, members);
        }
        // Each queued total is handed over once and then starts afresh for the next tick.
        for (final List<Wheel> list : wheels.values()) {
            for (final Wheel wheel : list) {
                if (wheel.access().bnt$consumeQueuedForForceApplication()) {
                    RigidBodyHandle.of(wheel.sub()).applyForcesAndReset(wheel.access().bnt$getForceTotal());
                }
            }
        }
    }

    private static void step(final ServerLevel level, final PhysicsPipeline pipeline, final long tick,
                             final List<ServerSubLevel> assembly, final List<Wheel> wheels) {
        final ServerSubLevel frame = BntAssemblyMass.heaviest(assembly);
        final MassData mass = frame == null ? null : BntAssemblyMass.of(frame, assembly);
        // Without mass there is no weight to carry and nothing to drive.
        if (mass == null || mass.isInvalid()) {
            return;
        }
        // Each wheel carries an even share of the assembly's weight at rest.
        final double share = mass.getMass() / wheels.size();
        for (final Wheel wheel : wheels) {
            suspend(level, tick, wheel, share);
        }
        final List<Row> rows = new ArrayList<>();
        for (final Wheel wheel : wheels) {
            grip(level, tick, wheel, rows);
        }
        if (!rows.isEmpty()) {
            traction(level, pipeline, frame, assembly, mass, rows);
        }
    }

    /**
     * The spring of one wheel. Extension 0 is the arm hanging free and negative is pushed up, by
     * the ground or by the belt's hold, at most the arm's upward travel; the raw drop the wheel is
     * drawn at follows it. The spring pushes along the strut with its compression from hanging
     * free, unless the belt holds the wheel off the ground, damped by how fast that changed since
     * last tick, and stiff enough that {@code share} rests at the arm's ride.
     */
    private static void suspend(final ServerLevel level, final long tick, final Wheel wheel, final double share) {
        final KineticBlockEntity be = wheel.be();
        final KineticBlockEntityPhysicsAccess access = wheel.access();
        final BntSuspension.Arm arm = BntSuspension.arm(be);
        // No arm means no travel; the wheel then gives only like a stiff tyre.
        final double up = arm == null ? 0.0 : Math.max(0.0, arm.upTravel(BntSuspension.travel(be)));
        final double ride = arm == null ? RIGID_RIDE : Math.max(RIGID_RIDE, arm.ride());
        final Cast cast = cast(level, wheel.sub(), be, rim(be));
        final double lift = BntTrackFloor.at(level, be);
        // The floor lifts the wheel from where it is drawn and within the travel it has left, so
        // the belt holds it that far above its drawn rise. The hold's tick is the last tick the
        // belt lifted; without a lift the hold settles back down.
        final long holdTick = lift > 0.0 ? tick : access.bnt$getBeltHoldTick();
        final double hold = lift > 0.0 ? lift - access.bnt$getDrawnDrop(1.0F)
            : Math.max(0.0, access.bnt$getBeltHold() - SETTLE * (tick - holdTick));
        // In the air the ground asks for nothing, so the arm hangs free.
        final double terrain = cast == null ? 0.0 : cast.extension();
        // A belt holding the wheel above the ground leaves the wheel no load to bear.
        final boolean lifted = cast != null && -hold < terrain;
        access.bnt$setTerrainCast(cast);
        access.bnt$setLiftedUp(lifted);
        access.bnt$setGroundDrop(tick, terrain);
        access.bnt$setBeltHold(holdTick, hold);
        final double extension = Mth.clamp(Math.min(terrain, -hold), -up, 0.0);
        // Clients draw from these, so they are sent only when the extension moved.
        final boolean moved = Math.abs(access.bnt$getExtension() - extension) > SYNC;
        access.bnt$setExtension(extension);
        access.bnt$setRawDrop(tick, extension);
        if (moved) {
            be.sendData();
        }

        final double compression = cast == null || lifted ? 0.0 : Math.max(0.0, -terrain);
        // The last terrain extension is the negated compression the spring saw last tick.
        final double rate = (compression + access.bnt$getLastTerrainExtension()) / DT;
        access.bnt$setLastTerrainExtension(-compression);
        final double stiffness = share * GRAVITY / ride;
        final double impulse = compression > 0.0
            ? Math.max(0.0, stiffness * compression + 2.0 * DAMPING * Math.sqrt(stiffness * share) * rate) * DT : 0.0;
        access.bnt$setSpringImpulse(impulse);
        if (impulse > 0.0) {
            queue(wheel, cast.point(), wheel.sub().logicalPose().transformNormal(new Vector3d(UP)).mul(impulse));
        }
    }

    /**
     * Adds the grip rows of a wheel pressed on the ground this tick: sideways toward no sliding,
     * and for a turned wheel along travel toward its rim speed. Each may push up to the ground's
     * grip times the spring impulse; soft ground widens or narrows that by the spread for the
     * wheel's pressure on its contact patch.
     */
    private static void grip(final ServerLevel level, final long tick, final Wheel wheel, final List<Row> rows) {
        final KineticBlockEntity be = wheel.be();
        final KineticBlockEntityPhysicsAccess access = wheel.access();
        final double load = access.bnt$getSpringImpulse();
        if (!(access.bnt$getTerrainCast() instanceof final Cast cast) || access.bnt$getGroundDropTick() != tick
            || access.bnt$isLiftedUp() || load <= 0.0) {
            // A wheel off the ground turns as Create turns it.
            access.bnt$setPhysicalSpeed(be.getSpeed());
            return;
        }
        final Drive drive = drive(be, wheel.sub().logicalPose(), cast.normal());
        if (drive == null) {
            return;
        }
        final Vec3 velocity = vec(Sable.HELPER.getVelocity(level, joml(centre(be))));
        access.bnt$setPhysicalSpeed((float) (velocity.dot(drive.travel()) / radius(be) / RPM));

        final BntGround.Surface surface = BntGround.of(level, cast.ground());
        // Belt cogs grip as their chain's type and its controller's grousers say.
        final BlockPos controller = BntChains.controllerPos(BntCogwheelPairing.beltTwin(be));
        final CogwheelChain chain = BntChains.chainAt(level, controller);
        double grip = BntGround.grip(surface, chain == null ? null : chain.getChainType(),
            controller != null && BntGrousers.fitted(level.getBlockEntity(controller)));
        if (surface.soft()) {
            // Pressure is the carried mass per block of contact patch.
            grip *= BntGround.spread(load / DT / GRAVITY / BntGround.patch(rim(be)));
        }
        rows.add(row(wheel, cast.point(), drive.side(), 0.0, velocity, grip * load));
        if (drive.driven()) {
            rows.add(row(wheel, cast.point(), drive.travel(), drive.speed(), velocity, grip * load));
            BntDrivingDistance.moving(wheel.sub(), level.getGameTime());
            if (surface.soft()) {
                BntDrivingDistance.muddy(wheel.sub(), level.getGameTime());
            }
        }
    }

    /**
     * A row asking for the velocity change along {@code dir} that reaches {@code wanted} after this
     * tick's gravity, turned so the change is never negative, since grip impulses are solved as
     * non-negative.
     */
    private static Row row(final Wheel wheel, final Vec3 point, final Vec3 dir, final double wanted, final Vec3 velocity, final double ceiling) {
        final double target = wanted - velocity.dot(dir) + GRAVITY * DT * dir.y;
        final double sign = target < 0.0 ? -1.0 : 1.0;
        return new Row(wheel, point, joml(dir).mul(sign), target * sign, ceiling);
    }

    /**
     * Solves all grip rows of an assembly at once: each row's velocity change per unit impulse of
     * every row comes from the articulation when links leave axes free, otherwise from the assembly
     * moving as one rigid mass. Every impulse stays within its row's ceiling.
     */
    private static void traction(final ServerLevel level, final PhysicsPipeline pipeline, final ServerSubLevel frame,
                                 final List<ServerSubLevel> assembly, final MassData mass, final List<Row> rows) {
        final int count = rows.size();
        final BntArticulation articulation = BntArticulation.of(level, pipeline, frame, assembly, mass);
        final Pose3dc framePose = frame.logicalPose();
        final double[][] reduced = new double[count][];
        final double[][] response = new double[count][];
        final double[] target = new double[count];
        final double[] ceiling = new double[count];
        for (int i = 0; i < count; i++) {
            final Row row = rows.get(i);
            target[i] = row.target();
            ceiling[i] = row.ceiling();
            if (articulation != null) {
                // The articulation works in the frame's local space.
                reduced[i] = articulation.row(row.wheel().sub(), framePose.transformPositionInverse(joml(row.point())),
                    framePose.transformNormalInverse(new Vector3d(row.dir())));
                response[i] = articulation.respond(reduced[i]);
            }
        }
        final double[][] coupling = new double[count][count];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                coupling[i][j] = articulation != null ? BntArticulation.dot(reduced[i], response[j])
                    : rows.get(i).dir().dot(rows.get(j).dir()) / mass.getMass();
            }
        }
        final double[] impulse = BntArticulation.solveBox(coupling, target, ceiling);
        for (int i = 0; i < count; i++) {
            if (impulse[i] > 0.0) {
                final Row row = rows.get(i);
                queue(row.wheel(), row.point(), new Vector3d(row.dir()).mul(impulse[i]));
            }
        }
    }

    /** Adds a world impulse at a world point to the wheel's total, in its sub-level's frame about its rotation point. */
    private static void queue(final Wheel wheel, final Vec3 point, final Vector3d impulse) {
        final Pose3dc pose = wheel.sub().logicalPose();
        final Vector3d at = pose.transformPositionInverse(joml(point)).sub(pose.rotationPoint());
        final Vector3d local = pose.transformNormalInverse(impulse);
        wheel.access().bnt$getForceTotal().applyLinearAndAngularImpulse(local, at.cross(local));
        wheel.access().bnt$markQueuedForForceApplication();
    }

    /**
     * The ground under a wheel whose rim hangs {@code radius} below its centre, looked for along
     * its strut from one radius above the centre to {@link #REACH} below the rim, passing through
     * its own sub-level; null when nothing is hit, the ray starts inside a block or the face hit
     * is no ground.
     */
    @Nullable
    private static Cast cast(final Level level, final SubLevel subLevel, final KineticBlockEntity be, final double radius) {
        final Pose3dc pose = subLevel.logicalPose();
        final Vec3 centre = pose.transformPosition(centre(be));
        final Vec3 down = vec(pose.transformNormal(new Vector3d(0.0, -1.0, 0.0)));
        final ClipContext context = new ClipContext(centre.subtract(down.scale(radius)), centre.add(down.scale(radius + REACH)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty());
        ((ClipContextExtension) context).sable$setSubLevelIgnoring(other -> other == subLevel);
        final BlockHitResult hit = level.clip(context);
        final Vector3d normal = hit.getType() == HitResult.Type.MISS || hit.isInside() ? null : BntGround.upwardFace(level, hit);
        if (normal == null) {
            return null;
        }
        // Ground that belongs to another sub-level is hit in that sub-level's plot; the block's
        // centre tells which, as the hit itself lies on the block's face.
        final SubLevel floor = Sable.HELPER.getContaining(level, Vec3.atCenterOf(hit.getBlockPos()));
        final Vec3 point = floor == null ? hit.getLocation() : floor.logicalPose().transformPosition(hit.getLocation());
        return new Cast(point, normal, hit.getBlockPos(), point.subtract(centre).dot(down) - radius);
    }

    /**
     * A wheel's drive on ground with the given world normal, or null when its axis stands along
     * the normal. Turning at ω about its axis, a wheel that does not slip moves along axis × normal
     * at ω · radius times that cross product's length.
     */
    @Nullable
    private static Drive drive(final KineticBlockEntity be, final Pose3dc pose, final Vector3dc normal) {
        final Direction positive = Direction.fromAxisAndDirection(be.getBlockState().getValue(RotatedPillarKineticBlock.AXIS), Direction.AxisDirection.POSITIVE);
        final Vector3d travel = pose.transformNormal(new Vector3d(positive.getStepX(), positive.getStepY(), positive.getStepZ())).cross(normal);
        final double across = travel.length();
        if (across < FLAT) {
            return null;
        }
        travel.div(across);
        return new Drive(vec(travel), vec(new Vector3d(normal).cross(travel)), be.getSpeed() * RPM * radius(be) * across, be.getSpeed() != 0.0F);
    }

    /** The drive of a physics-enabled cog on level ground, or null for any other cog. */
    @Nullable
    public static Drive drive(final KineticBlockEntity be, final SubLevel subLevel) {
        return be instanceof final KineticBlockEntityPhysicsAccess access && access.bnt$isPhysicsEnabled()
            ? drive(be, subLevel.logicalPose(), UP) : null;
    }

    /** The ground contact of a physics-enabled cog, probed now, or null for any other cog. */
    @Nullable
    public static GroundContact groundContact(final KineticBlockEntity be, final SubLevel subLevel) {
        final Drive drive = drive(be, subLevel);
        final Level level = be.getLevel();
        if (drive == null || level == null) {
            return null;
        }
        final Cast cast = cast(level, subLevel, be, rim(be));
        final boolean grounded = cast != null && cast.extension() <= 0.0;
        final Vec3 velocity = vec(Sable.HELPER.getVelocity(level, joml(centre(be))));
        final Vec3 point = cast != null ? cast.point() : subLevel.logicalPose().transformPosition(centre(be)).subtract(0.0, rim(be), 0.0);
        return new GroundContact(velocity.y, drive, grounded, grounded ? cast.ground() : null,
            velocity.dot(drive.travel()), velocity.dot(drive.side()), point);
    }

    /** The suspension extension, between ticks: 0 hanging free, negative pushed up. */
    public static double getRawRenderExtension(final KineticBlockEntity be, final float partialTicks) {
        return be instanceof final KineticBlockEntityPhysicsAccess access ? access.bnt$getLerpedExtension(partialTicks) : 0.0;
    }

    /**
     * The drop the wheel is drawn at, between ticks: the drawn drop moves to the raw drop once per
     * tick, whichever reader asks first, so it holds still between the physics' updates.
     */
    public static double getHeldRenderExtension(final KineticBlockEntity be, final float partialTicks) {
        if (!(be instanceof final KineticBlockEntityPhysicsAccess access)) {
            return 0.0;
        }
        final Level level = be.getLevel();
        if (level != null && access.bnt$getDrawnDropTick() != BntPonderPhysics.clock(level)) {
            access.bnt$advanceDrawnDrop(BntPonderPhysics.clock(level), access.bnt$getRawDrop(), access.bnt$getRawDrop());
        }
        return access.bnt$getDrawnDrop(partialTicks);
    }

    /** A wheel's drawn radius, at which its rim turns. */
    private static double radius(final KineticBlockEntity be) {
        return CogwheelSize.of(be.getBlockState().getBlock()).drawnRadius();
    }

    /**
     * How far below its centre a freely hanging wheel meets the ground: on an arm the size's
     * suspension rest, so at the default stiffness the centre rests a chain radius up, as a bare
     * wheel's does; a bare wheel its chain radius plus its tyre's give.
     */
    private static double rim(final KineticBlockEntity be) {
        final CogwheelSize size = CogwheelSize.of(be.getBlockState().getBlock());
        return BntSuspension.arm(be) != null ? size.suspensionRest() : size.chainRadius() + RIGID_RIDE;
    }

    /** A wheel's centre in its sub-level's plot: the block centre moved by the lever's alignment. */
    private static Vec3 centre(final KineticBlockEntity be) {
        final KineticBlockEntityPhysicsAccess access = (KineticBlockEntityPhysicsAccess) be;
        return Vec3.atCenterOf(be.getBlockPos()).add(access.bnt$getAlignmentOffsetX(), access.bnt$getAlignmentOffsetY(), access.bnt$getAlignmentOffsetZ());
    }

    private static Vec3 vec(final Vector3dc v) {
        return new Vec3(v.x(), v.y(), v.z());
    }

    private static Vector3d joml(final Vec3 v) {
        return new Vector3d(v.x, v.y, v.z);
    }
}
