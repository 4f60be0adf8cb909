/*
 * Tests the ground model in BntGround. It covers surface lookup from a block state, rain and
 * sub-level effects, friction lifting, grip scaling by chain type and grousers, the spark tag, the
 * upward-face test under a rotated sub-level, and the patch and spread clamps. Each test writes
 * blocks into the level it inherits from HostTest.
 */
package dev.brivetro.bitsntracks.physics;

import static org.junit.jupiter.api.Assertions.*;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;

import org.junit.jupiter.api.Test;

class GroundTest extends HostTest {
    /**
     * One shared block position, placed at y 63 so that blocks set there act as the ground
     * surface.
     */
    private final BlockPos pos = new BlockPos(0, 63, 0);

    private static BntGround.Surface surface(double grip, boolean soft) {
        return new BntGround.Surface(grip, soft);
    }

    /**
     * Hits the centre of pos on the given face and returns the y of the normal that upwardFace
     * yields, or null when upwardFace rejects the face.
     */
    private Double up(Direction face) {
        var normal = BntGround.upwardFace(level, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
        return normal == null ? null : normal.y;
    }

    /** Dirt is soft ground with its datamapped grip, which a tank tread turns into 0.8 × 1.15. */
    @Test
    void treadGripOnDatamappedDirt() {
        // Flag 3 is Minecraft's block-update plus send-to-clients flag.
        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        assertEquals(surface(0.8, true), BntGround.of(level, pos));
        // Worked number: the surface grip of 0.8 times the tread's 1.15 soft-ground factor gives
        // 0.92. The final false means no grousers.
        assertEquals(0.92, BntGround.grip(BntGround.of(level, pos), BntCogwheelChainTypes.TANK_TREAD_CHAIN.get(), false), 1e-9);
    }

    /** Rule: rain wets soft ground only outside sub-levels; frictions below 1 are lifted toward 1. */
    @Test
    void rainAndFrictionShapeTheSurface() {
        BlockPos stone = pos.relative(Direction.EAST);
        level.setBlock(pos, Blocks.MUD.defaultBlockState(), 3);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        level.raining = true;
        // Mud in rain: 0.4 × 0.6 = 0.24. Stone keeps grip 1 because it is not soft.
        assertEquals(0.4 * 0.6, BntGround.of(level, pos).grip(), 1e-9);
        assertEquals(surface(1, false), BntGround.of(level, stone));
        // Once pos lies inside a sub-level the rain factor is dropped, so the mud reads 0.4 again.
        Sable.HELPER.add(new ServerSubLevel(level, pos, pos));
        assertEquals(surface(0.4, true), BntGround.of(level, pos));
        try {
            // The friction is stored through a static helper and so outlives this test, which is
            // why the finally block puts ice back to 1.0.
            PhysicsBlockPropertyHelper.setFriction(Blocks.ICE, 0.5);
            assertEquals(surface(0.55, false), BntGround.of(Blocks.ICE.defaultBlockState()));
        } finally {
            PhysicsBlockPropertyHelper.setFriction(Blocks.ICE, 1.0);
        }
    }

    /** Rule: grousers hold at least 0.4 whatever the chain; treads and belts have their own hard/soft multipliers. */
    @Test
    void grousersAndChainTypesScaleGrip() {
        var tread = BntCogwheelChainTypes.TANK_TREAD_CHAIN.get();
        assertEquals(0.38, BntGround.grip(surface(0.2, false), tread, true), 1e-9);
        // A null chain type is accepted; only the grouser rule is applied here.
        assertEquals(0.88, BntGround.grip(surface(0.8, true), null, true), 1e-9);
        assertEquals(0.9, BntGround.grip(BntGround.UNKNOWN, tread, false), 1e-9);
        assertEquals(0.85, BntGround.grip(surface(1, true), BntCogwheelChainTypes.INDUSTRIAL_BELT_CHAIN.get(), false), 1e-9);
        // With no chain and no grousers, UNKNOWN ground gives exactly 1.0, hence no tolerance.
        assertEquals(1.0, BntGround.grip(BntGround.UNKNOWN, null, false));
    }

    /** Rule: sparks need the tag; faces must point within 60° of world up; patch and spread formulas and clamps. */
    @Test
    void sparksFacesPatchAndSpread() {
        assertTrue(BntGround.sparks(Blocks.STONE.defaultBlockState()));
        assertFalse(BntGround.sparks(Blocks.DIRT.defaultBlockState()));
        // In plain world space only the UP face has a normal with y 1. A side face such as NORTH
        // is horizontal, 90° from up, so it gives null.
        assertEquals(1, up(Direction.UP), 1e-9);
        assertNull(up(Direction.NORTH));
        ServerSubLevel tilted = new ServerSubLevel(level, pos, pos);
        // A 90° turn about X maps the sub-level's north normal (0,0,-1) to world up and its up
        // normal to horizontal, so the two results swap.
        tilted.logicalPose().orientation().rotateX(Math.PI / 2);
        Sable.HELPER.add(tilted);
        assertNull(up(Direction.UP));
        assertEquals(1, up(Direction.NORTH), 1e-9);
        // patch passes 0.5 through unchanged and clamps negatives to 0.
        assertEquals(0.5, BntGround.patch(0.5), 1e-9);
        assertEquals(0, BntGround.patch(-1));
        // Inputs of 40 and 1 land on the bounds 0.75 and 1.3 exactly, so no tolerance is needed.
        // An input of -5 gives 1.0, not a bound.
        assertEquals(0.75, BntGround.spread(40));
        assertEquals(1.3, BntGround.spread(1));
        assertEquals(1.0, BntGround.spread(10), 1e-9);
        assertEquals(1.0, BntGround.spread(-5));
    }
}
