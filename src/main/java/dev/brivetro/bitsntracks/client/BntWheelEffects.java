/*
 * Turns per-cog ground readings from kinetic blocks on sub-levels into client particles: rolling
 * dust, slip debris, metal sparks and landing debris. tick is called per cog and files a drive or
 * ground contact into a Group in PENDING. Cogs on a chain belt share a group keyed by the chain
 * controller, and loose wheels get a group keyed by their own position. onClientTick later drains
 * PENDING and builds a Patch for each group, from probed belt-loop samples or from wheel contacts,
 * then emits effects. Per-group airborne state in AIR outlives PENDING so a landing can be
 * detected when contact returns, and both maps reset when the level changes.
 */
package dev.brivetro.bitsntracks.client;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.RenderedChainPathNode;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntCogwheelWidth;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrousers;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksParticles;
import dev.brivetro.bitsntracks.physics.BntGround;
import dev.brivetro.bitsntracks.physics.BntPhysicsEvents;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3d;

/**
 * Client-only particle effects for driven wheels and tracks on a sub-level touching the ground:
 * rolling dust thrown from the rear, slip debris, landing debris and sparks for metal treads.
 */
public final class BntWheelEffects {

    /** Distance from the camera beyond which a cog is skipped before any probing. */
    private static final double RANGE = 48.0;
    /** Average rolling speed below which no rolling dust is thrown. */
    private static final double MIN_ROLLING = 0.5;
    /** Rolling-dust particles per unit of rolling speed, scaled by track width. */
    private static final double DUST_PER_SPEED = 0.2;
    /** Chance that a block debris particle is spawned. */
    private static final double GROUND_SHARE = 0.65;
    /** Slip below which a sample throws no debris. */
    private static final double MIN_SLIP = 1.0;
    /** Slip-debris particles per unit of weighted slip, scaled by track width. */
    private static final double SLIP_PER_SPEED = 0.2;
    /** Cap on slip-debris particles per patch per tick. */
    private static final int MAX_SLIP_PARTICLES = 16;
    /** Slip-debris launch speed: base, growth per unit of slip, cap, and lift. */
    private static final double FLING_BASE = 0.2;
    /**
     * Slip debris speed is FLING_BASE plus FLING_PER_SPEED per unit of slip, clamped to FLING_MAX,
     * so the cap is reached at a slip of 10.
     */
    private static final double FLING_PER_SPEED = 0.03;
    private static final double FLING_MAX = 0.5;
    private static final double FLING_LIFT = 0.25;
    /** Sideways launch scatter of block debris. */
    private static final double FLING_SPREAD = 0.05;
    /** Chance that metal tread debris on sparking ground is a spark. */
    private static final double SPARK_SHARE = 0.65;
    /** Speed factor and lift for sparks. */
    private static final double SPARK_SPEED = 1.2;
    private static final double SPARK_LIFT = 0.3;
    /** Sideways scatter of sparks. */
    private static final double SPARK_SPREAD = 0.2;
    /** Launch speed scale of landing sparks. */
    private static final double LANDING_SPARK_SPEED = 0.25;
    /** Landing debris: impact speed (downward blocks/second) that starts the effect. */
    private static final double MIN_LANDING = 2.0;
    /** Landing debris count per block/sec of impact speed, scaled by the patch's contact area. */
    private static final double LANDING_PER_SPEED = 3.0;
    /**
     * Upper clamp on landing debris per landing; the lower clamp of 4 is applied in landing.
     */
    private static final int MAX_LANDING_PARTICLES = 40;
    /** Airborne ticks before landing debris is allowed. */
    private static final int MIN_AIR_TICKS = 2;

    /** Width of a standard track, the reference for particle counts. */
    private static final double STANDARD_WIDTH = 14.0 / 16.0;
    /** Half-width and reach of a single wheel's contact patch. */
    private static final double WHEEL_HALF_WIDTH = 0.3;
    private static final double WHEEL_REACH = 0.15;
    /** Belt sample spacing, widened so a loop gets at most this many samples. */
    private static final double STEP = 0.25;
    /**
     * With a 24-block loop the step becomes max(0.25, 24/64) = 0.375, so the loop is still split
     * into 64 samples.
     */
    private static final int MAX_SAMPLES = 64;
    /** Probe ray offsets above and below the sampled point. */
    private static final double PROBE_ABOVE = 0.25;
    private static final double PROBE_BELOW = 0.12;
    /** Fraction of a patch's rolling-dust particles thrown from the very rear end. */
    private static final double REAR_SHARE = 0.35;
    /** Game ticks a group can go unseen before its airborne state is dropped. */
    private static final int FORGET_TICKS = 40;

    /**
     * Groups recorded since the last client tick, keyed by controller or cog position; always
     * emptied at the end of onClientTick.
     */
    private static final Map<BlockPos, Group> PENDING = new HashMap<>();
    /**
     * Airborne tick count and fall speed per group key, kept across ticks and dropped by forget
     * once a group has been unseen too long.
     */
    private static final Map<BlockPos, Air> AIR = new HashMap<>();
    /**
     * Level whose cogs filled PENDING; a different level clears PENDING so positions from two
     * levels never mix.
     */
    private static Level pendingLevel;
    /**
     * Level that AIR belongs to, kept separately so AIR is cleared only when the level seen by
     * onClientTick changes.
     */
    private static Level airLevel;

    private BntWheelEffects() {}

    /**
     * Records a cog's drive or ground contact into its group, to be turned into effects on the
     * next client tick.
     */
    public static void tick(KineticBlockEntity kbe, SubLevel subLevel) {
        Minecraft mc = Minecraft.getInstance();
        Level level = kbe.getLevel();
        // At the minimal particle setting nothing is recorded, so PENDING stays empty and no
        // effects are built.
        if (level == null || mc.options.particles().get() == ParticleStatus.MINIMAL) return;

        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        Vec3 center = subLevel.logicalPose().transformPosition(kbe.getBlockPos().getCenter());
        // Compared as squared distances, so a cog 50 blocks away (2500 > 2304) is skipped without
        // a square root.
        if (center.distanceToSqr(camera) > RANGE * RANGE) return;

        if (pendingLevel != level) {
            PENDING.clear();
            pendingLevel = level;
        }

        // cogs on a chain belt are grouped under the chain's controller so the belt renders one patch
        BlockPos grouped = BntChains.controllerPos(BntCogwheelPairing.beltTwin(kbe));
        // Belt cogs record only their drive and then return, so a belt cog never also records a
        // wheel contact.
        if (grouped != null) {
            BntPhysicsEvents.Drive drive = BntPhysicsEvents.drive(kbe, subLevel);
            if (drive != null) {
                // Every cog of the same belt lands in one group, and their drives are averaged
                // later in beltPatch.
                Group group = PENDING.computeIfAbsent(grouped, Group::new);
                group.belt = true;
                group.subLevel = subLevel;
                group.drives.add(drive);
            }
            return;
        }

        BntPhysicsEvents.GroundContact contact = BntPhysicsEvents.groundContact(kbe, subLevel);
        if (contact != null) {
            // Each loose wheel is its own group, so its airborne state and patch are tracked
            // separately.
            PENDING.computeIfAbsent(kbe.getBlockPos(), Group::new).wheels.add(contact);
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a client level, all recorded and airborne state is discarded so nothing carries
        // over into the next world.
        if (mc.level == null) {
            PENDING.clear();
            AIR.clear();
            pendingLevel = null;
            airLevel = null;
            return;
        }

        // Effects run in the level that produced the readings, and its clock and random source are
        // used below.
        Level level = pendingLevel;
        if (airLevel != level) {
            AIR.clear();
            airLevel = level;
        }

        if (level == null || PENDING.isEmpty()) {
            // nothing recorded this tick: keep airborne state, only drop stale entries
            forget(level);
            return;
        }

        RandomSource random = level.getRandom();
        long now = level.getGameTime();

        for (Group group : PENDING.values()) {
            // The Air entry is created on the first reading and reused on later ticks, so airborne
            // counts keep building up between contacts.
            Air air = AIR.computeIfAbsent(group.key, k -> new Air());
            // Stamping the game time keeps forget from dropping this entry, even when no patch can
            // be built.
            air.seen = now;

            Patch patch = group.belt ? beltPatch(level, group) : wheelPatch(level, group);
            if (patch != null) effects(mc, level, random, patch, air);
        }

        // Clearing here means each tick's effects come only from readings recorded since the
        // previous client tick.
        PENDING.clear();
        forget(level);
    }

    /**
     * A belt's contact patch: points along the downward-facing half of the chain loop, each
     * probed against the ground. Null if the controller has no chain or usable path.
     */
    private static Patch beltPatch(Level level, Group group) {
        BlockPos controller = group.key;
        CogwheelChain chain = BntChains.chainAt(level, controller);
        // A patch needs a kinetic controller, a chain at it and at least one recorded drive;
        // otherwise the group gives no effects.
        if (!(level.getBlockEntity(controller) instanceof KineticBlockEntity controllerBe) || chain == null || group.drives.isEmpty()) {
            return null;
        }

        // node positions are shifted by the transformed position of the block they belong to
        List<RenderedChainPathNode> nodes = chain.getChainPathNodes();
        // At least two nodes are needed to form a segment to walk along.
        if (nodes == null || nodes.size() < 2) return null;

        // Speeds are averaged over the group's drives, while travel, side and driven come from the
        // first one; drives at 2 and 4 give a speed of 3.
        BntPhysicsEvents.Drive first = group.drives.get(0);
        double speed = 0.0;
        for (BntPhysicsEvents.Drive drive : group.drives) speed += drive.speed();
        BntPhysicsEvents.Drive drive = new BntPhysicsEvents.Drive(
                first.travel(), first.side(), speed / group.drives.size(), first.driven());

        int count = nodes.size();
        Vec3 origin = Vec3.atLowerCornerOf(controller);
        // Caches one transformed offset per node block position, so blocks shared by several nodes
        // are transformed once.
        Map<BlockPos, Vec3> rideOffsets = new HashMap<>();
        Vec3[] points = new Vec3[count];
        Vec3 centroid = Vec3.ZERO;
        for (int i = 0; i < count; i++) {
            RenderedChainPathNode node = nodes.get(i);
            Vec3 offset = rideOffsets.computeIfAbsent(node.relativePos(), pos ->
                    BntClientCompat.getTransformedPosition(controllerBe, Vec3.ZERO, pos));
            points[i] = origin.add(node.getPosition()).add(offset);
            centroid = centroid.add(points[i]);
        }
        // The centroid is the plain mean of the node points and decides which half of the loop
        // counts as downward.
        centroid = centroid.scale(1.0 / count);

        double perimeter = 0.0;
        // The modulo closes the loop, so the segment from the last node back to the first is
        // included in the perimeter.
        for (int i = 0; i < count; i++) perimeter += points[i].distanceTo(points[(i + 1) % count]);

        SubLevel subLevel = group.subLevel;
        Pose3dc pose = subLevel.logicalPose();
        // World down is brought into the sub-level's local frame, the frame the node points are
        // in.
        Vec3 localDown = pose.transformNormalInverse(new Vec3(0.0, -1.0, 0.0));

        double step = Math.max(STEP, perimeter / MAX_SAMPLES);
        List<Sample> samples = new ArrayList<>();
        // Samples start half a step in and at keeps counting across segments, so spacing stays
        // even around corners and through nodes.
        double at = step * 0.5;
        double walked = 0.0;
        for (int i = 0; i < count; i++) {
            Vec3 a = points[i];
            Vec3 b = points[(i + 1) % count];
            double length = a.distanceTo(b);
            while (at <= walked + length) {
                // A zero-length segment uses its start point directly, which avoids dividing by
                // zero.
                Vec3 loopPoint = length < 1.0e-9 ? a : a.lerp(b, (at - walked) / length);
                // at moves on before the downward test, so skipped upper samples still use up
                // their spacing.
                at += step;
                // only the part of the loop on the downward side of its centroid is probed
                if (loopPoint.subtract(centroid).dot(localDown) <= 0.0) continue;
                Sample sample = probe(level, subLevel, pose, loopPoint, drive, step);
                if (sample != null) samples.add(sample);
            }
            walked += length;
        }

        // The world velocity at the centroid supplies the patch's vertical speed, which effects
        // uses to track falls.
        Vector3d linear = Sable.HELPER.getVelocity(
                level, new Vector3d(centroid.x, centroid.y, centroid.z));
        boolean metal = chain.getChainType() == BntCogwheelChainTypes.TANK_TREAD_CHAIN.get()
                || BntGrousers.fitted(controllerBe);
        // A 14-pixel track gives 14/32 = 0.4375, half of STANDARD_WIDTH, so particle counts for it
        // are unscaled.
        double halfWidth = BntCogwheelWidth.trackPixels(
                BntCogwheelWidth.chainQuarters(controllerBe)) / 32.0;
        // Each sample reaches half a step either way, so neighbouring samples together cover the
        // loop without gaps.
        return new Patch(samples, drive, halfWidth, step * 0.5, metal, linear.y);
    }

    /**
     * One loop sample against the ground: the world-space contact point, the ground block, and
     * the rolling speed and slip measured at the sample.
     */
    private static Sample probe(
            Level level, SubLevel subLevel, Pose3dc pose,
            Vec3 loopPoint, BntPhysicsEvents.Drive drive, double step) {
        // The local loop point is moved to world space before the ray is cast.
        Vec3 start = pose.transformPosition(loopPoint);
        // The ray runs straight down from PROBE_ABOVE above the contact point to just below it, so
        // only nearby ground is hit.
        ClipContext context = new ClipContext(
                start.add(0.0, PROBE_ABOVE, 0.0),
                start.subtract(0.0, PROBE_BELOW, 0.0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                CollisionContext.empty());
        ((ClipContextExtension) context).sable$setSubLevelIgnoring(other -> other == subLevel);

        BlockHitResult hit = level.clip(context);
        // A miss, a ray starting inside a block, or a hit with no upward face gives no sample.
        if (hit.getType() == HitResult.Type.MISS
                || hit.isInside()
                || BntGround.upwardFace(level, hit) == null) return null;

        // debris has to match what the wheel crosses
        BlockState ground = level.getBlockState(hit.getBlockPos());
        if (ground.getRenderShape() == RenderShape.INVISIBLE) return null;

        // emit at the world-space ground contact, also when the ground belongs to a sub-level
        Vec3 groundPoint = hit.getLocation();
        // A hit on ground that belongs to another sub-level is moved into world space through that
        // sub-level's pose.
        SubLevel floor = Sable.HELPER.getContaining(level, groundPoint);
        if (floor != null) groundPoint = floor.logicalPose().transformPosition(groundPoint);

        Vector3d rim = Sable.HELPER.getVelocity(
                level, new Vector3d(loopPoint.x, loopPoint.y, loopPoint.z));
        Vec3 velocity = new Vec3(rim.x, rim.y, rim.z);
        // roll is the velocity component along the drive's travel axis.
        double roll = velocity.dot(drive.travel());
        // Removing the drive's target for this roll along travel leaves the slip: any mismatch
        // along travel plus all sideways motion.
        Vec3 slip = velocity.subtract(drive.travel().scale(drive.target(roll)));
        // along projects the contact on travel for sorting, slip is flattened to horizontal, and
        // length is the step so weights follow spacing.
        return new Sample(groundPoint, ground, groundPoint.dot(drive.travel()), flat(slip), roll, step);
    }

    private static Patch wheelPatch(Level level, Group group) {
        List<Sample> samples = new ArrayList<>();
        // Starting at zero and taking the minimum leaves the fastest downward speed among the
        // wheels, or zero if none fall.
        double vertical = 0.0;
        BntPhysicsEvents.Drive anyDrive = null;

        for (BntPhysicsEvents.GroundContact wheel : group.wheels) {
            vertical = Math.min(vertical, wheel.vertical());
            // The first drive is kept even from an ungrounded wheel, so an airborne wheel still
            // gets an empty patch and effects can count its air ticks.
            if (anyDrive == null) anyDrive = wheel.drive();
            if (!wheel.grounded()) continue;

            BlockState ground = level.getBlockState(wheel.ground());
            if (ground.getRenderShape() == RenderShape.INVISIBLE) continue;

            // slip is the rolling speed off the drive's target plus the sideways speed
            BntPhysicsEvents.Drive drive = wheel.drive();
            // For a wheel, slip is the rolling speed minus the drive's target along travel, plus
            // the measured sideways speed along side.
            Vec3 slip = drive.travel().scale(wheel.rolling() - drive.target(wheel.rolling()))
                    .add(drive.side().scale(wheel.sideways()));
            // Each wheel sample is weighted by WHEEL_HALF_WIDTH in the slip weighting.
            samples.add(new Sample(wheel.point(), ground, wheel.point().dot(drive.travel()),
                    flat(slip), wheel.rolling(), WHEEL_HALF_WIDTH));
        }
        // Null only when the group holds no wheel contacts at all.
        if (anyDrive == null) return null;
        // Loose wheels are never treated as metal, so they never throw sparks.
        return new Patch(samples, anyDrive, WHEEL_HALF_WIDTH, WHEEL_REACH, false, vertical);
    }

    private static void effects(
            Minecraft mc, Level level, RandomSource random, Patch patch, Air air) {
        // No contact this tick counts as airborne: count the tick and keep the fastest downward
        // speed seen.
        if (patch.samples.isEmpty()) {
            air.ticks++;
            air.fall = Math.min(air.fall, patch.vertical);
            return;
        }

        // A landing needs two or more airborne ticks and a fall of at least 2; after 3 ticks at
        // fall -3.5, landing gets a drop of 3.5.
        if (air.ticks >= MIN_AIR_TICKS && -air.fall >= MIN_LANDING) {
            landing(level, random, patch, -air.fall);
        }
        // Any contact ends the airborne run, whether or not a landing was triggered.
        air.ticks = 0;
        air.fall = 0.0;

        // particle counts scale with the track width relative to a standard track
        double widthScale = patch.halfWidth * 2.0 / STANDARD_WIDTH;
        double rolling = 0.0;
        for (Sample sample : patch.samples) rolling += sample.rolling;
        rolling /= patch.samples.size();

        if (Math.abs(rolling) >= MIN_ROLLING) {
            // A mean rolling speed of 7 on a standard track gives a mean of 1.4, so one or two
            // dust particles, two with a 40% chance.
            int count = count(random, Math.abs(rolling) * DUST_PER_SPEED * widthScale);
            // Dust leaves the end opposite the rolling direction and is launched backward along
            // travel.
            double behind = -Math.signum(rolling);
            Vec3 launch = patch.travel.scale(behind);
            for (int i = 0; i < count; i++) {
                Spot spot = patch.towardEnd(random, behind);
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, spot.ground),
                        spot.pos.x, spot.pos.y + 0.1, spot.pos.z, launch.x, 1.5, launch.z);
            }
        }

        // only slip above the threshold throws debris, weighted by the sample's length
        double[] weights = new double[patch.samples.size()];
        double total = 0.0;
        for (int i = 0; i < weights.length; i++) {
            Sample sample = patch.samples.get(i);
            double slip = sample.slip.length();
            // A slip of 3 on a 0.25 sample weighs 0.75, and a slip of 0.8 weighs nothing.
            weights[i] = slip >= MIN_SLIP ? slip * sample.length : 0.0;
            total += weights[i];
        }
        // With no slip above the threshold, only the rolling dust above is thrown.
        if (total <= 0.0) return;

        int count = Math.min(MAX_SLIP_PARTICLES, count(random, total * SLIP_PER_SPEED * widthScale));
        for (int i = 0; i < count; i++) {
            Sample sample = patch.samples.get(pick(random, weights, total));
            double slip = sample.slip.length();
            // The picked sample always has slip of at least MIN_SLIP, because total is positive
            // and pick returns only positive-weight entries then, so this division is never by
            // zero.
            Vec3 direction = sample.slip.scale(1.0 / slip);
            // throw from a side edge or an end, in proportion to the sideways and forward slip
            double along = sample.slip.dot(patch.travel);
            double across = sample.slip.dot(patch.side);
            // The side is chosen in proportion to the slip: along 3 and across 1 throw from a side
            // edge 25% of the time and from an end otherwise.
            Spot spot = random.nextDouble() * (Math.abs(along) + Math.abs(across)) < Math.abs(across)
                    ? patch.edge(random, sample, Math.signum(across))
                    : patch.end(random, Math.signum(along));
            fling(mc, level, random, spot, direction, slip, patch.metal);
        }
    }

    private static void landing(Level level, RandomSource random, Patch patch, double drop) {
        // The width ratio is multiplied by the patch length, counted as at least 1, so longer
        // tracks count as more contact area.
        double area = patch.halfWidth * 2.0 / STANDARD_WIDTH * Math.max(1.0, patch.length());
        // debris count grows with the square root of the contact area
        int count = Mth.clamp((int) (drop * LANDING_PER_SPEED * Math.sqrt(area)), 4, MAX_LANDING_PARTICLES);
        for (int i = 0; i < count; i++) {
            Spot spot = patch.anywhere(random);
            // Landing debris scatters in any horizontal direction: up to 1 along travel and up to
            // 0.5 sideways.
            Vec3 launch = patch.travel.scale(random.nextDouble() * 2.0 - 1.0)
                    .add(patch.side.scale((random.nextDouble() * 2.0 - 1.0) * 0.5));
            if (patch.metal && BntGround.sparks(spot.ground)
                    && random.nextDouble() < SPARK_SHARE) {
                double force = LANDING_SPARK_SPEED * (0.5 + random.nextDouble());
                level.addParticle(BitsNTracksParticles.SPARK.get(),
                        spot.pos.x, spot.pos.y + 0.05, spot.pos.z,
                        launch.x * force, SPARK_LIFT * (0.3 + random.nextDouble() * 0.7), launch.z * force);
            } else if (random.nextDouble() < GROUND_SHARE) {
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, spot.ground),
                        spot.pos.x, spot.pos.y + 0.1, spot.pos.z,
                        launch.x, 1.0, launch.z);
            }
        }
    }

    /**
     * One slip fragment thrown: a block particle, or a spark where a metal tread meets ground
     * that sparks.
     */
    private static void fling(
            Minecraft mc, Level level, RandomSource random,
            Spot spot, Vec3 direction, double slip, boolean metal) {
        // A spark needs a metal tread, ground that sparks, and a SPARK_SHARE roll.
        boolean spark = metal && BntGround.sparks(spot.ground) && random.nextDouble() < SPARK_SHARE;
        // A slip of 5 gives 0.35, then a 1.2 factor for sparks, then a random factor of 0.7 to
        // 1.3.
        double speed = Mth.clamp(FLING_BASE + slip * FLING_PER_SPEED, FLING_BASE, FLING_MAX)
                * (spark ? SPARK_SPEED : 1.0)
                * (0.7 + random.nextDouble() * 0.6);
        // (-z, 0, x) is direction turned a quarter turn in the horizontal plane, so the scatter is
        // perpendicular to the throw.
        Vec3 sideways = new Vec3(-direction.z, 0.0, direction.x)
                .scale((random.nextDouble() * 2.0 - 1.0) * (spark ? SPARK_SPREAD : FLING_SPREAD));
        double lift = (spark ? SPARK_LIFT : FLING_LIFT) * (0.6 + random.nextDouble() * 0.8);

        // stepped off the contact point along the launch direction
        Vec3 at = spot.pos.add(direction.scale(0.1));
        Vec3 velocity = direction.scale(speed).add(sideways);

        if (spark) {
            level.addParticle(BitsNTracksParticles.SPARK.get(),
                    at.x, at.y + 0.05, at.z, velocity.x, lift, velocity.z);
            return;
        }
        // thin out block debris; the decreased particle setting drops another third
        if (random.nextDouble() >= GROUND_SHARE
                || (mc.options.particles().get() == ParticleStatus.DECREASED && random.nextInt(3) == 0)) return;
        // The block particle is created with zero speed and then given velocity and lift; nothing
        // is done when no particle is returned.
        Particle block = mc.particleEngine.createParticle(
                new BlockParticleOption(ParticleTypes.BLOCK, spot.ground), at.x, at.y + 0.1, at.z,
                0.0, 0.0, 0.0);
        if (block != null) block.setParticleSpeed(velocity.x, lift, velocity.z);
    }

    private record Spot(Vec3 pos, BlockState ground) {}

    private record Sample(Vec3 pos, BlockState ground, double along, Vec3 slip, double rolling, double length) {}

    /**
     * A sorted set of contact samples with the patch's travel and side axes, half-width and reach,
     * used to pick emission spots.
     */
    private static final class Patch {
        private final List<Sample> samples;
        private final Vec3 travel, side;
        private final double halfWidth, reach;
        private final boolean metal;
        private final double vertical;

        private Patch(
                List<Sample> samples, BntPhysicsEvents.Drive drive,
                double halfWidth, double reach, boolean metal, double vertical) {
            this.samples = samples;
            // Sorting by along puts the rear-most sample first and the front-most last, so end
            // lookups can index the list directly.
            this.samples.sort(Comparator.comparingDouble(Sample::along));
            this.travel = drive.travel();
            this.side = drive.side();
            this.halfWidth = halfWidth;
            this.reach = reach;
            this.metal = metal;
            this.vertical = vertical;
        }

        /** Long-axis extent the patch covers: contact span plus its reach at each end. */
        private double length() {
            // Samples at along 2 and 5 with reach 0.15 give 3.3.
            return samples.get(samples.size() - 1).along - samples.get(0).along + 2.0 * reach;
        }

        /** A point anywhere in the patch. */
        private Spot anywhere(RandomSource random) {
            Sample sample = samples.get(random.nextInt(samples.size()));
            return at(sample, (random.nextDouble() * 2.0 - 1.0) * reach, across(random));
        }

        /**
         * A point biased toward the trailing end; {@code behind} is ±1 along the travel axis,
         * matching the rear's launch direction.
         */
        private Spot towardEnd(RandomSource random, double behind) {
            if (random.nextDouble() < REAR_SHARE) return end(random, behind);
            // The product of two uniform draws leans toward rank 0; with 10 samples, rank 0 comes
            // up about 34% of the time against 1% for rank 9.
            int rank = Math.min(samples.size() - 1, (int) (random.nextDouble() * random.nextDouble() * samples.size()));
            // A positive behind means the trailing end is the high-along end, so ranks are counted
            // from the end of the list.
            Sample sample = samples.get(behind > 0.0 ? samples.size() - 1 - rank : rank);
            return at(sample, (random.nextDouble() * 2.0 - 1.0) * reach, across(random));
        }

        /** A point just past the patch's end in direction {@code ahead} (±1), within reach. */
        private Spot end(RandomSource random, double ahead) {
            // The offset runs from the end sample outward by up to reach, never back into the
            // patch.
            Sample sample = ahead > 0.0 ? samples.get(samples.size() - 1) : samples.get(0);
            return at(sample, ahead * random.nextDouble() * reach, across(random));
        }

        /** A point near one side edge of the contact patch. */
        private Spot edge(RandomSource random, Sample sample, double side) {
            // The shoulder lies between 75% and 100% of the half-width on the chosen side.
            double shoulder = side * halfWidth * (0.75 + random.nextDouble() * 0.25);
            return at(sample, (random.nextDouble() * 2.0 - 1.0) * reach, shoulder);
        }

        private double across(RandomSource random) {
            return (random.nextDouble() * 2.0 - 1.0) * halfWidth;
        }

        private Spot at(Sample sample, double ahead, double sideways) {
            // Offsets use flattened axes, so spots move only horizontally from the sample's ground
            // point.
            return new Spot(sample.pos
                    .add(flat(travel).scale(ahead)).add(flat(side).scale(sideways)), sample.ground);
        }
    }

    /**
     * Readings for one belt or wheel within a single tick: belt drives or wheel contacts, plus the
     * sub-level used for probing.
     */
    private static final class Group {
        private final BlockPos key;
        private final List<BntPhysicsEvents.Drive> drives = new ArrayList<>();
        private final List<BntPhysicsEvents.GroundContact> wheels = new ArrayList<>();
        private boolean belt;
        private SubLevel subLevel;

        private Group(BlockPos key) {
            this.key = key;
        }
    }

    /**
     * ticks counts consecutive contact-free ticks, fall holds the most negative vertical speed in
     * that run, and seen is the last game time the group reported.
     */
    private static final class Air {
        private int ticks;
        private double fall;
        private long seen;
    }

    /** The vector with its vertical component dropped. */
    private static Vec3 flat(Vec3 vector) {
        return new Vec3(vector.x, 0.0, vector.z);
    }

    /** Slip-weighted pick, falling back to the last weighted entry if rounding runs off the end. */
    private static int pick(RandomSource random, double[] weights, double total) {
        // Subtracting weights until the roll goes negative picks each entry with chance
        // weight/total; zero-weight entries are never returned here.
        double roll = random.nextDouble() * total;
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0.0 && weights[i] > 0.0) return i;
        }
        // Rounding can leave the roll non-negative after the loop, so the last positive-weight
        // entry is used.
        for (int i = weights.length - 1; i >= 0; i--) {
            if (weights[i] > 0.0) return i;
        }
        return 0;
    }

    /** Drops airborne state for groups that have not been seen for {@link #FORGET_TICKS}. */
    private static void forget(Level level) {
        if (level == null) return;
        long now = level.getGameTime();
        // An entry last seen at tick 100 is removed from tick 141 on.
        AIR.values().removeIf(air -> now - air.seen > FORGET_TICKS);
    }

    /** Integer part plus one more with the fractional chance, so the mean is preserved. */
    private static int count(RandomSource random, double mean) {
        // A mean of 2.3 gives 2, plus 1 with a 30% chance.
        int whole = (int) mean;
        return whole + (random.nextDouble() < mean - whole ? 1 : 0);
    }
}
