/*
 * Checks wide pairing of flanged cogwheels. Placing a cogwheel against an unpaired one of the same
 * size along its axis makes them the two halves of one wide cogwheel and awards the player the
 * wide advancement. Here a, whose partner lies east, gets WIDE POSITIVE and b gets NEGATIVE;
 * removing a half resets the survivor to NONE. The new half copies its partner's settings, and
 * only a change to that partner unlinks the survivor.
 */
package dev.brivetro.bitsntracks.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PairingTest extends HostTest {
    private final BlockPos a = new BlockPos(0, 64, 0);
    /**
     * b is a's east neighbour, on the x axis that an EAST placement gives.
     */
    private final BlockPos b = a.relative(Direction.EAST);

    private BntWideSide side(BlockPos pos) {
        // Reads the pairing side from the server state.
        return BntCogwheelPairing.sideOf(level.getBlockState(pos));
    }

    /** Placing a cogwheel against another of its size on its axis pairs them; breaking one unpairs. */
    @Test
    void placingAgainstAnotherPairsAndBreakingUnpairs() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        place("small_flanged_cogwheel", b, Direction.EAST);
        assertEquals(BntWideSide.POSITIVE, level.getBlockState(a).getValue(BntCogwheelPairing.WIDE));
        // Read from the client to show that the pairing reached it as well.
        assertEquals(BntWideSide.NEGATIVE, client.getBlockState(b).getValue(BntCogwheelPairing.WIDE));
        assertEquals(b, BntCogwheelPairing.partnerPos(level, a));
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("wide")));

        // A trim of 3 is allowed while a is still half of a wide pair.
        BntCogwheelWidth.apply(level, List.of(a), 3);
        level.setBlock(b, Blocks.AIR.defaultBlockState(), 3);
        assertEquals(BntWideSide.NONE, level.getBlockState(a).getValue(BntCogwheelPairing.WIDE));
        assertNull(BntCogwheelPairing.partnerPos(level, a));
        // A wide trim of 3 is more than a single gear allows, so the half left keeps 2.
        assertEquals(2, client.getBlockState(a).getValue(BntCogwheelWidth.TRIM));
    }

    /** Rules: only an unpaired cogwheel of the same size on the new one's axis pairs, and only a pair awards. */
    @Test
    void pairsOnlyAnUnpairedSameSizeNeighbourOnItsAxis() {
        // Stone at a is not a cogwheel, so b has nothing to pair with on that side.
        level.setBlock(a, Blocks.STONE.defaultBlockState(), 3);
        place("small_flanged_cogwheel", b, Direction.EAST);
        // medium differs in size and upright is placed with an UP axis, so neither matches b.
        BlockPos medium = b.relative(Direction.EAST), upright = b.above();
        place("medium_flanged_cogwheel", medium, Direction.EAST);
        place("small_flanged_cogwheel", upright, Direction.UP);
        assertEquals(BntWideSide.NONE, side(b));
        assertEquals(BntWideSide.NONE, side(medium));
        assertEquals(BntWideSide.NONE, side(upright));
        // With no pair formed, the advancement stays undone.
        assertFalse(player.getAdvancements().isDone(BitsNTracks.asResource("wide")));

        BlockPos p = new BlockPos(0, 64, 5), q = p.relative(Direction.EAST), r = q.relative(Direction.EAST);
        place("small_flanged_cogwheel", p, Direction.EAST);
        place("small_flanged_cogwheel", q, Direction.EAST);
        // p and q pair first; r arrives next to q, which is already paired, so r stays single.
        place("small_flanged_cogwheel", r, Direction.EAST);
        assertEquals(BntWideSide.NONE, side(r));
        assertEquals(p, BntCogwheelPairing.partnerPos(level, q));
        // q keeps a shaft on WEST, the face toward p.
        assertTrue(BntCogwheelShafts.has(level.getBlockState(q), Direction.WEST));
    }

    /** Rules: the new half copies physics, trim, offset and visibility; only a changed partner unlinks. */
    @Test
    void newHalfAdoptsPartnerSettingsAndOnlyItsPartnerUnlinks() {
        place("small_flanged_cogwheel", a, Direction.EAST);
        // Physics, trim 2, offset 0.25 and the lever-hidden flag are all set on a before b exists.
        BntFlangedCogwheelBlock.setPhysics(level, a, true);
        level.setBlock(a, BntCogwheelWidth.withTrim(level.getBlockState(a), 2), 3);
        KineticBlockEntityPhysicsAccess first = (KineticBlockEntityPhysicsAccess) level.getBlockEntity(a);
        first.bnt$setAlignmentOffsetX(0.25f);
        first.bnt$setHiddenByLever(true);
        place("small_flanged_cogwheel", b, Direction.EAST);
        // Checked on the client, so the adopted settings were synced as well as copied.
        BlockState half = client.getBlockState(b);
        assertTrue(half.getValue(BntFlangedCogwheelBlock.PHYSICS));
        assertEquals(2, BntCogwheelWidth.trim(half));
        KineticBlockEntityPhysicsAccess second = (KineticBlockEntityPhysicsAccess) client.getBlockEntity(b);
        assertEquals(0.25f, second.bnt$getAlignmentOffsetX());
        assertTrue(second.bnt$isHiddenByLever());
        // There is no cogwheel below a, so adoption reports false.
        assertFalse(BntCogwheelPairing.adoptPartnerSettings(level, a.below()));

        // A block change beside a that is not its partner leaves the pair intact.
        level.setBlock(a.above(), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(BntWideSide.POSITIVE, side(a));
        // Only clearing b's own WIDE value unlinks a.
        level.setBlock(b, level.getBlockState(b).setValue(BntCogwheelPairing.WIDE, BntWideSide.NONE), 3);
        assertEquals(BntWideSide.NONE, side(a));
    }
}
