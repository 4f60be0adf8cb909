/*
 * Checks BntCogwheelWidth's trim values and bulk update, the cogwheel predicates, and
 * BntCogwheelShafts' hideable shaft ends. The trim limit depends on pairing: a wide half allows 3
 * and a single cogwheel allows 2. Shaft hiding only touches the outer axis end of a half. Hides
 * are held back on a cogwheel with a suspension set, but shows are not.
 */
package dev.brivetro.bitsntracks.content;

import static dev.brivetro.bitsntracks.content.BntCogwheelWidth.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kipti.bnb.registry.content.blocks.BnbKineticBlocks;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class WidthAndShaftsTest extends HostTest {
    private final BlockPos a = new BlockPos(0, 64, 0);
    private final BlockPos b = a.relative(Direction.EAST);
    private final BlockPos c = new BlockPos(0, 64, 5);
    /**
     * A non-cogwheel block to mix into the bulk lists.
     */
    private final BlockPos stone = new BlockPos(0, 70, 0);

    /** The bulk trim writes each listed cogwheel once, to both sides; the predicates sort own, legacy and industrial blocks. */
    @Test
    void bulkTrimReachesClientAndPredicatesSortBlocks() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        place("industrial_flanged_cogwheel", c, Direction.EAST);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        // a is listed twice and stone once. Stone is skipped, and true means at least one state
        // changed.
        assertTrue(BntCogwheelWidth.apply(level, List.of(a, c, stone, a), 2));
        assertEquals(2, trim(client.getBlockState(a)));
        assertEquals(2, trim(client.getBlockState(c)));
        // Applying the same trim again changes nothing, so apply reports false.
        assertFalse(BntCogwheelWidth.apply(level, List.of(a, c, stone), 2));

        assertTrue(BntCogwheels.isIndustrial(level.getBlockState(c)));
        assertFalse(BntCogwheels.isIndustrial(level.getBlockState(a)));
        // An unregistered HiddenCogwheelBlock still counts as own or legacy.
        assertTrue(BntCogwheels.isOwnOrLegacyCogwheel(new HiddenCogwheelBlock(BlockBehaviour.Properties.of(), CogwheelSize.SMALL)));
        // A null level is refused without an error.
        assertFalse(BntCogwheels.isOwnCogwheel(null, a));
        assertFalse(BntCogwheels.isOwnChain(level, a));
        // Size is also read from Bits 'n' Bobs blocks.
        assertEquals(CogwheelSize.LARGE, CogwheelSize.of(BnbKineticBlocks.LARGE_FLANGED_COGWHEEL.get()));
    }

    /** Width rules: maxTrim 3 wide / 2 single, clamped withTrim, sign-only wrapping steps, worked width examples. */
    @Test
    void trimsClampAndWrapWithinMaxTrim() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        BlockState single = level.getBlockState(a);
        // The same state marked as a wide half, without placing a partner.
        BlockState wide = single.setValue(BntCogwheelPairing.WIDE, BntWideSide.POSITIVE);
        // Out-of-range trims clamp: 3 drops to 2 on a single cogwheel, and -1 rises to 0.
        assertEquals(2, trim(withTrim(single, 3)));
        assertEquals(3, trim(withTrim(wide, 3)));
        assertEquals(0, trim(withTrim(wide, -1)));
        // A state without the trim property is returned as the same instance.
        assertSame(Blocks.STONE.defaultBlockState(), withTrim(Blocks.STONE.defaultBlockState(), 2));
        // Stepping past the wide maximum of 3 wraps to 0.
        assertEquals(0, stepped(withTrim(wide, 3), 1));
        // Only the sign of a step counts, so -5 moves one notch down and wraps to the single
        // maximum of 2.
        assertEquals(2, stepped(single, -5));
        // A zero step leaves trim 1 unchanged.
        assertEquals(1, stepped(withTrim(single, 1), 0));
        // Fixed worked values for the width helpers, so any change to their formulas shows up
        // here.
        assertEquals(7, quarters(withTrim(wide, 1)));
        assertEquals(16, trackPixels(5));
        assertEquals(14, trackPixels(4));
        assertEquals(3.0, flangeShift(false, 2));
    }

    /** Shaft rules: only the outer axis end of a half is hideable; apply holds hides over a mounted piece, not shows. */
    @Test
    void shaftHidesSkipTheSeamAndHoldOverAMountedPiece() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        place("small_flanged_cogwheel", b, Direction.EAST);
        place("small_flanged_cogwheel", c, Direction.EAST);
        BlockState half = level.getBlockState(a);
        // a is paired with b to its east, so its only outer end is WEST.
        assertEquals(List.of(Direction.WEST), BntCogwheelShafts.outerEnds(half));
        // EAST is the seam between the halves and UP is off the axis, so neither can be hidden.
        assertFalse(BntCogwheelShafts.hideable(half, Direction.EAST));
        assertFalse(BntCogwheelShafts.hideable(half, Direction.UP));
        assertFalse(BntCogwheelShafts.hideable(Blocks.STONE.defaultBlockState(), Direction.WEST));

        ((KineticBlockEntityPhysicsAccess) level.getBlockEntity(a)).bnt$setSuspension(-1, 1);
        // Hiding WEST: a keeps its end because of its suspension, and b's WEST is its seam. Only
        // single c loses WEST, keeping POSITIVE.
        assertEquals(new BntCogwheelShafts.Result(1, 1), BntCogwheelShafts.apply(level, List.of(a, b, c), Direction.WEST, false));
        assertTrue(BntCogwheelShafts.has(level.getBlockState(a), Direction.WEST));
        assertTrue(BntCogwheelShafts.has(level.getBlockState(b), Direction.WEST));
        assertEquals(BntShaftEnds.POSITIVE, client.getBlockState(c).getValue(BntCogwheelShafts.SHAFTS));

        ((KineticBlockEntityPhysicsAccess) level.getBlockEntity(c)).bnt$setSuspension(-1, 1);
        // A show is never held, and c listed twice is counted once.
        assertEquals(new BntCogwheelShafts.Result(1, 0), BntCogwheelShafts.apply(level, List.of(c, c), Direction.WEST, true));
        assertTrue(BntCogwheelShafts.has(client.getBlockState(c), Direction.WEST));
    }
}
