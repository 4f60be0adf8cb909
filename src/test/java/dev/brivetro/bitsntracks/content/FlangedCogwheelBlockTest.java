/*
 * Checks the flanged cogwheel block's own behaviour on the server level: collision with physics
 * on, and drops of the block and its suspension piece. It also checks how rotation and mirroring
 * treat the wide side and shaft ends, and the shapes produced for each size, wide side and trim.
 * Helpers count dropped suspension pieces, read a state's shape boxes in pixel units, and build an
 * X-axis cog state with a given wide side and trim straight from the item's block.
 */
package dev.brivetro.bitsntracks.content;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.Test;

class FlangedCogwheelBlockTest extends HostTest {
    private final BlockPos a = new BlockPos(0, 64, 0);
    private final BlockPos b = a.relative(Direction.EAST);

    private KineticBlockEntityPhysicsAccess access(BlockPos pos) {
        return (KineticBlockEntityPhysicsAccess) level.getBlockEntity(pos);
    }

    /**
     * Counts suspension_piece stacks among everything the level has dropped so far.
     */
    private long pieces() {
        return level.dropped.stream().filter(s -> s.is(item("suspension_piece"))).count();
    }

    /**
     * Returns the i-th box of the state's shape in pixels (1/16 block) as minX, minY, minZ, maxX,
     * maxY, maxZ; a box spanning 0.25 to 0.75 on X reads 4 to 12.
     */
    private double[] box(BlockState state, int i) {
        AABB box = state.getShape(level, a).toAabbs().get(i);
        return new double[] {box.minX * 16, box.minY * 16, box.minZ * 16, box.maxX * 16, box.maxY * 16, box.maxZ * 16};
    }

    /**
     * The axis is fixed to X, so the wide side and trim act on the first and fourth values
     * returned by box.
     */
    private static BlockState cog(String id, BntWideSide side, int trim) {
        return ((BlockItem) item(id)).getBlock().defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X)
                .setValue(BntCogwheelPairing.WIDE, side).setValue(BntCogwheelWidth.TRIM, trim);
    }

    /** A physics cogwheel collides only with entities, unless hidden, and breaking it drops its suspension piece. */
    @Test
    void physicsCogwheelCollidesWithEntitiesAndDropsItsPiece() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        BntFlangedCogwheelBlock.setPhysics(level, a, true);
        BlockState state = level.getBlockState(a);
        // An empty context, one with no entity, gets no collision, while an entity's context gets
        // the full outline shape.
        assertTrue(state.getCollisionShape(level, a, CollisionContext.empty()).isEmpty());
        assertEquals(state.getShape(level, a).bounds().toString(),
                state.getCollisionShape(level, a, CollisionContext.of(player)).bounds().toString());
        access(a).bnt$setHiddenByLever(true);
        // Hiding the cog removes even the entity collision.
        assertTrue(state.getCollisionShape(level, a, CollisionContext.of(player)).isEmpty());

        access(a).bnt$setSuspension(1, 1);
        // Breaking the cog resets the suspension side to 0 and drops one piece.
        state.getBlock().playerWillDestroy(level, a, state, player);
        assertEquals(0, access(a).bnt$getSuspensionSide());
        assertEquals(1, pieces());
    }

    /** Rules: turning flips the wide side and shafts only when the positive end turns negative; the block drops its item, the piece once per pair. */
    @Test
    void turningFlipsOnlyAReversedAxisAndAPairDropsOnePiece() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        BntFlangedCogwheelBlock.setPhysics(level, a, true);
        place("small_flanged_cogwheel", b, Direction.EAST);
        // With the west shaft removed, both the wide side and the remaining shaft sit at the
        // positive (east) end, so a 180° turn must swap both to negative.
        BlockState half = BntCogwheelShafts.withShaft(level.getBlockState(a), Direction.WEST, false);
        BntFlangedCogwheelBlock block = (BntFlangedCogwheelBlock) half.getBlock();
        BlockState turned = half.rotate(Rotation.CLOCKWISE_180);
        assertEquals(BntWideSide.NEGATIVE, turned.getValue(BntCogwheelPairing.WIDE));
        assertEquals(BntShaftEnds.NEGATIVE, turned.getValue(BntCogwheelShafts.SHAFTS));
        assertEquals(BntWideSide.NEGATIVE, block.mirror(half, Mirror.FRONT_BACK).getValue(BntCogwheelPairing.WIDE));
        // A quarter turn maps east to south, still a positive end, so WIDE stays POSITIVE; a
        // LEFT_RIGHT mirror flips only north and south, so the state is unchanged.
        assertEquals(BntWideSide.POSITIVE, half.rotate(Rotation.CLOCKWISE_90).getValue(BntCogwheelPairing.WIDE));
        assertEquals(half, block.mirror(half, Mirror.LEFT_RIGHT));
        // Removing a shaft makes the state kinetically different, and hasShaftTowards is false
        // both for the removed end and for a direction off the axis.
        assertFalse(block.areStatesKineticallyEquivalent(level.getBlockState(a), half));
        assertFalse(block.hasShaftTowards(level, a, half, Direction.WEST));
        assertFalse(block.hasShaftTowards(level, a, half, Direction.UP));

        // b is marked side 2 and breaking it drops no piece, only its own item; a is marked side 1
        // and drops the single piece.
        access(b).bnt$setSuspension(2, 1);
        level.destroyBlock(b, true);
        assertEquals(0, pieces());
        assertTrue(level.dropped.get(0).is(item("small_flanged_cogwheel")), "its loot table drops the block's item");
        access(a).bnt$setSuspension(1, 1);
        level.destroyBlock(a, true);
        assertEquals(1, pieces());
        // An upright cog marked side 1 adds no further piece, so the count stays at 1.
        place("small_flanged_cogwheel", b, Direction.UP);
        access(b).bnt$setSuspension(1, 1);
        level.destroyBlock(b, true);
        assertEquals(1, pieces());
    }

    /** Shape rules: body span by size, wide side and trim (worked examples of BntCogwheelShapes); the pole never changes. */
    @Test
    void shapesFollowSizeWideSideAndTrim() {
        // The small cog with no wide side spans X 4 to 12 at trims 0 and 1 and narrows to 5 to 11
        // at trim 3. With a wide side, trim 1 reaches the positive face at 16, and trim 3 on the
        // negative side spans 0 to 8.
        assertArrayEquals(new double[] {4, 2, 2, 12, 14, 14}, box(cog("small_flanged_cogwheel", BntWideSide.NONE, 0), 0));
        assertArrayEquals(new double[] {4, 2, 2, 12, 14, 14}, box(cog("small_flanged_cogwheel", BntWideSide.NONE, 1), 0));
        assertArrayEquals(new double[] {5, 2, 2, 11, 14, 14}, box(cog("small_flanged_cogwheel", BntWideSide.NONE, 3), 0));
        assertArrayEquals(new double[] {4, 2, 2, 12, 14, 14}, box(cog("small_flanged_cogwheel", BntWideSide.POSITIVE, 0), 0));
        assertArrayEquals(new double[] {4, 2, 2, 16, 14, 14}, box(cog("small_flanged_cogwheel", BntWideSide.POSITIVE, 1), 0));
        assertArrayEquals(new double[] {0, 2, 2, 8, 14, 14}, box(cog("small_flanged_cogwheel", BntWideSide.NEGATIVE, 3), 0));
        // For the large cog, box index 1 is checked: 5 to 11 across and the full block along X.
        assertArrayEquals(new double[] {0, 5, 5, 16, 11, 11}, box(cog("large_flanged_cogwheel", BntWideSide.NEGATIVE, 3), 1));
        // With the axis on Y, the span moves to the Y values: the tiny cog at trim 2 spans 5 to 11
        // vertically and 4 to 12 across.
        BlockState upright = cog("tiny_flanged_cogwheel", BntWideSide.NONE, 2).setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.Y);
        assertArrayEquals(new double[] {4, 5, 4, 12, 11, 12}, box(upright, 0));
    }
}
