/*
 * Tests the physics side of chained cogwheels against the inherited server level, client level and
 * players. It covers driving-distance credit with its advancements, client collision with a
 * displaced cogwheel, suspension and ground forces on a driven track in a sub-level, the extra
 * mass the mod adds and takes back, hinged assemblies and their articulation, the track-floor lift
 * with its config, and the bounded box solver. The helpers place physics-flagged flanged
 * cogwheels, chain them under a tank-tread controller on the first cogwheel, and register
 * sub-levels with Sable. Tests that change config values restore them in finally blocks.
 */
package dev.brivetro.bitsntracks.physics;

import static org.junit.jupiter.api.Assertions.*;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.*;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.*;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.RotaryConstraintConfiguration;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction.Axis;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class PhysicsTest extends HostTest {
    /**
     * Every test position lies on z = 0, so chains of Z-axis cogwheels run in the XY plane.
     */
    private static BlockPos p(int x, int y) {
        return new BlockPos(x, y, 0);
    }

    /**
     * Component-wise a − b. For example, minus(p(2,64), p(0,64)) is (2,0,0).
     */
    private static BlockPos minus(BlockPos a, BlockPos b) {
        return a.offset(-b.getX(), -b.getY(), -b.getZ());
    }

    /**
     * Relies on the block entity at pos implementing the access interface; a different type throws
     * ClassCastException.
     */
    private KineticBlockEntityPhysicsAccess at(BlockPos pos) {
        return (KineticBlockEntityPhysicsAccess) level.getBlockEntity(pos);
    }

    private void cog(BlockPos pos, Axis axis) {
        level.setBlock(pos, BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.get().defaultBlockState()
                .setValue(BlockStateProperties.AXIS, axis).setValue(BntFlangedCogwheelBlock.PHYSICS, true), 3);
    }

    /** Physics cogwheels under one tank tread whose controller is the first. */
    private CogwheelChainBehaviour belt(BlockPos... cogs) {
        // Node positions are relative to cogs[0]. For p(0,64) and p(2,64), the second node's local
        // position is (2,0,0) and its controller offset points back by (-2,0,0).
        List<PathedCogwheelNode> nodes = new ArrayList<>();
        CogwheelChainBehaviour first = null;
        for (BlockPos pos : cogs) {
            cog(pos, Axis.Z);
            KineticBlockEntity be = (KineticBlockEntity) level.getBlockEntity(pos);
            CogwheelChainBehaviour link = new CogwheelChainBehaviour(be);
            // The behaviour is attached late because the block entity already exists when it is
            // created.
            be.attachBehaviourLate(link);
            if (first == null) first = link;
            else link.setControllerOffset(minus(cogs[0], pos));
            nodes.add(new PathedCogwheelNode(1, false, Axis.Z, minus(pos, cogs[0]), true));
        }
        // The chain is set only after every node is collected. With no cogs, first stays null and
        // this line throws.
        first.setControlledChain(new CogwheelChain(BntCogwheelChainTypes.TANK_TREAD_CHAIN.get(), nodes));
        return first;
    }

    private ServerSubLevel sub(BlockPos min, BlockPos max, double mass) {
        ServerSubLevel sub = new ServerSubLevel(level, min, max);
        Sable.HELPER.add(sub);
        // A mass of 0 or less adds no block mass, so the sub-level starts empty and only the mass
        // the mod adds shows up.
        if (mass > 0) sub.getMassTracker().addBlockMass(level, Blocks.STONE.defaultBlockState(), min, mass, null);
        return sub;
    }

    @SuppressWarnings("unchecked")
    private static <T> ModConfigSpec.ConfigValue<T> config(String name) {
        // Matches on path element 1, so names are looked up one level below the section.
        // orElseThrow fails the test for an unknown name.
        return (ModConfigSpec.ConfigValue<T>) BntPhysicsTuning.SPEC.getValues().stream()
                .filter(v -> v.getPath().get(1).equals(name)).findFirst().orElseThrow();
    }

    /** Riding a driven, muddy sub-level credits the horizontal step, capped at the goal; both advancements. */
    @Test
    void ridingDrivenSubLevelCreditsDistance() {
        ServerSubLevel sub = sub(p(0, 64), p(2, 64), 0);
        Sable.HELPER.setRiding(player, sub);
        @SuppressWarnings("unchecked")
        Supplier<AttachmentType<Double>> driven = () -> (AttachmentType<Double>) NeoForgeRegistries.ATTACHMENT_TYPES.get(BitsNTracks.asResource("driven"));
        // The stored value starts just short of the goal, so the next step pushes it past and the
        // cap becomes visible.
        player.setData(driven, 9998D);
        // A speed of 0 with no movement over 10 ticks must leave the credit unchanged.
        BntDrivingDistance.moving(sub, 0);
        tick(10);
        assertEquals(9998D, (double) player.getData(driven));
        // Only the horizontal part of the move counts: (3,4) is 5 blocks long, and the 7 upward is
        // ignored.
        sub.logicalPose().position().add(3, 7, 4);
        BntDrivingDistance.moving(sub, 10);
        // Marking the sub-level muddy is what earns the second advancement.
        BntDrivingDistance.muddy(sub, 10);
        tick(10);
        assertEquals(BntDrivingDistance.GOAL, (double) player.getData(driven));
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("rolling_thunder")));
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("mud_season")));
    }

    /** On the client an entity falls onto a physics cogwheel's shape (full height on axis Y) drawn 1.5 blocks up. */
    @Test
    void entityLandsOnDisplacedCogwheel() {
        BlockPos pos = p(0, 64);
        // Axis Y lays the cogwheel flat, and its shape then fills the full block height.
        cog(pos, Axis.Y);
        ((KineticBlockEntityPhysicsAccess) client.getBlockEntity(pos)).bnt$setAlignmentOffsetY(1.5F);
        local.setPos(0.5, 67, 0.5);
        // Worked number: a fall of 1 from y 67 would reach 66, but the shape's top at 64 + 1 + 1.5
        // = 66.5 stops it first.
        local.move(new Vec3(0, -1, 0));
        assertEquals(64 + 1 + 1.5, local.getY(), 1e-9);
    }

    /** Three turning cogwheels on suspension arms under a tank tread, in a sub-level over stone. */
    @Test
    void turningTrackOnGroundIsSuspendedAndDriven() {
        // Stone at y 63 under x 0..4 gives every wheel ground directly below it.
        for (int x = 0; x <= 4; x++) level.setBlock(p(x, 63), Blocks.STONE.defaultBlockState(), 3);
        ServerSubLevel sub = sub(p(0, 64), p(4, 64), 30);
        belt(p(0, 64), p(2, 64), p(4, 64));
        for (int x = 0; x <= 4; x += 2) {
            // Each of the three wheels gets a suspension arm and speed 32; mount must report
            // success.
            assertTrue(BntSuspension.mount(level, p(x, 64), 1, 1));
            ((KineticBlockEntity) level.getBlockEntity(p(x, 64))).setSpeed(32);
        }
        tick(1);
        KineticBlockEntityPhysicsAccess wheel = at(p(2, 64));
        // After one tick the middle wheel's ground drop and arm extension both settle at -0.15.
        assertEquals(-0.15, wheel.bnt$getGroundDrop(), 1e-9);
        assertEquals(-0.15, wheel.bnt$getExtension(), 1e-9);
        Vector3d pushed = sub.getAppliedForces().getLinear();
        // The sub-level receives an upward push from the ground and a push along -x from the
        // driven tread; the message prints the vector on failure.
        assertTrue(pushed.y > 0 && pushed.x < 0, pushed.toString());
        // The wheel's own accumulated force reads zero after the tick.
        assertEquals(0, wheel.bnt$getForceTotal().getLinear().length());
    }

    /** A tank tread controller with a suspension piece adds 0.5 + 0.25, and takes back what it added. */
    @Test
    void extraMassFollowsChainAndPiece() {
        BlockPos pos = new BlockPos(1, 64, 1);
        ServerSubLevel sub = sub(pos, pos, 0);
        belt(pos);
        BntSuspension.mount(level, pos, 1, 1);
        // Twenty ticks give the mod time to apply the mass change before it is read.
        tick(20);
        // Worked number: 0.5 for the tank-tread controller plus 0.25 for the suspension piece
        // gives 0.75.
        assertEquals(0.75, sub.getMassTracker().getMass());
        BntSuspension.detach(level, pos, (KineticBlockEntity) level.getBlockEntity(pos), false);
        tick(20);
        assertEquals(0.5, sub.getMassTracker().getMass());
        level.removeBlock(pos, false);
        // Removing the block takes back the rest at once, with no tick needed.
        assertEquals(0.0, sub.getMassTracker().getMass());
    }

    /** A hinge joins two sub-levels into one assembly with summed mass and one free axis. */
    @Test
    void hingedSubLevelsFormOneArticulatedAssembly() {
        // Masses of 1, 3 and 1 sit at x 0, 4 and 8; only a and b get joined.
        ServerSubLevel a = sub(p(0, 64), p(0, 64), 1), b = sub(p(4, 64), p(4, 64), 3), c = sub(p(8, 64), p(8, 64), 1);
        PhysicsPipeline pipeline = SubLevelPhysicsSystem.get(level).getPipeline();
        Vector3d zero = new Vector3d(), up = new Vector3d(0, 1, 0);
        pipeline.addConstraint(a, b, new RotaryConstraintConfiguration(zero, zero, up, up));
        List<ServerSubLevel> hinged = List.of(a, b);
        // Starting from a and c, the hinge pulls b into a's group even though b is not in the
        // input list; c stays alone.
        assertEquals(List.of(hinged, List.of(c)), BntSubLevelLinks.assemblies(level, pipeline, List.of(a, c)));
        assertSame(b, BntAssemblyMass.heaviest(hinged));
        var mass = BntAssemblyMass.of(b, hinged);
        assertEquals(4, mass.getMass());
        // Worked number: block centres at x 0.5 and 4.5 weighted 1 and 3 give (0.5 + 13.5) / 4 =
        // 3.5, with y 64.5 and z 0.5.
        assertEquals(0, mass.getCenterOfMass().distance(3.5, 64.5, 0.5), 1e-9);
        assertEquals(1, BntArticulation.of(level, pipeline, b, hinged, mass).freeAxes());
    }

    /** Rule: a lower-run wheel drawn 0.3 below its parked line is lifted 0.3, capped by beltMaxHold, cached per tick. */
    @Test
    void trackFloorLiftsLowerRunWheels() {
        BlockPos m = p(2, 64);
        // The fourth cogwheel at y 67 gives the loop an upper run, so the three at y 64 form the
        // lower run.
        belt(p(0, 64), m, p(4, 64), p(2, 67));
        at(p(0, 64)).bnt$setBeltLinks(1);
        at(m).bnt$setRawDrop(0, 0.3);
        KineticBlockEntity wheel = (KineticBlockEntity) level.getBlockEntity(m);
        // The controller wheel gives 0, and a null level also gives 0 instead of failing.
        assertEquals(0.3, BntTrackFloor.at(level, wheel), 1e-9);
        assertEquals(0, BntTrackFloor.at(level, (KineticBlockEntity) level.getBlockEntity(p(0, 64))));
        assertEquals(0, BntTrackFloor.at(null, wheel));
        ModConfigSpec.ConfigValue<Double> hold = config("beltMaxHold");
        ModConfigSpec.ConfigValue<Boolean> drape = config("beltDrape");
        try {
            hold.set(0.1);
            // Inside the same tick the cached 0.3 still holds; the lowered cap of 0.1 applies only
            // after a tick.
            assertEquals(0.3, BntTrackFloor.at(level, wheel), 1e-9);
            tick(1);
            assertEquals(0.1, BntTrackFloor.at(level, wheel), 1e-9);
            drape.set(false);
            // Turning drape off gives 0 at once, with no tick needed.
            assertEquals(0, BntTrackFloor.at(level, wheel));
        } finally {
            // The restored values 0.5 and true are the ones the other assertions here assume.
            hold.set(0.5);
            drape.set(true);
        }
    }

    /** Rule: the box solve meets targets inside the box, clamps at ceilings, pins pushes that go negative. */
    @Test
    void boxSolveKeepsImpulsesInTheirBounds() {
        double[] ceiling = {5, 5, 5};
        // With an identity matrix and targets below the ceiling of 5, the solution equals the
        // targets.
        assertArrayEquals(new double[] {1, 2}, BntArticulation.solveBox(new double[][] {{1, 0}, {0, 1}}, new double[] {1, 2}, ceiling), 1e-6);
        // The target of 3 exceeds the ceiling of 2, so the impulse is clamped to 2.
        assertArrayEquals(new double[] {2}, BntArticulation.solveBox(new double[][] {{1}}, new double[] {3}, new double[] {2}), 1e-9);
        double[][] coupled = {{1, 0.5, 0}, {0.5, 1, 0.8}, {0, 0.8, 1}};
        // The middle impulse is pinned at 0. The decoupled rows then give 1 and 2, and row 1 still
        // reaches 0.5 + 1.6 = 2.1, at least its target of 2.
        assertArrayEquals(new double[] {1, 0, 2}, BntArticulation.solveBox(coupled, new double[] {1, 2, 2}, ceiling), 1e-6);
        // Targets that are all zero or negative give an exact zero vector.
        assertArrayEquals(new double[] {0, 0, 0}, BntArticulation.solveBox(coupled, new double[] {-1, -1, 0}, ceiling));
        // An empty system returns an empty array rather than failing.
        assertEquals(0, BntArticulation.solveBox(new double[0][0], new double[0], new double[0]).length);
    }
}
