/*
 * Checks two hooks around Create and Sable. First, Create's schematic placement must run inside
 * the BntCogwheels print window, with the level published. Second, a sub-level assembly move must
 * turn a cogwheel's stored offset, route side and suspension along with its block. The window
 * state is global, so the test confirms it is closed and the level cleared once placement returns
 * or throws.
 */
package dev.brivetro.bitsntracks.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.foundation.utility.BlockHelper;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PrintAndTransformTest extends HostTest {
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /** Create's schematic placement runs inside the print window with its level published, both closing again, also after a throw. */
    @Test
    void schematicPlacementRunsInsideThePrintWindow() {
        List<Boolean> seen = new ArrayList<>();
        // On every shape update it receives, this block records whether the window is open with
        // the same level published. A stone neighbour makes it throw, so the failing path is
        // exercised.
        Block watcher = new Block(BlockBehaviour.Properties.of()) {
            @Override
            protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
                    LevelAccessor level, BlockPos at, BlockPos from) {
                seen.add(BntCogwheels.isPrinting() && BntCogwheels.getPlacementLevel() == level);
                if (neighbour.is(Blocks.STONE)) throw new IllegalStateException("placement failed");
                return state;
            }
        };
        // The watcher sits above pos, so a placement at pos updates its shape through the
        // neighbour update.
        level.setBlock(pos.above(), watcher.defaultBlockState(), 3);
        // A one-element array lets the lambda report its result out.
        boolean[] stillOpen = new boolean[1];
        BntCogwheels.print(() -> {
            BlockHelper.placeSchematicBlock(level, Blocks.DIRT.defaultBlockState(), pos, ItemStack.EMPTY, null);
            // Still true after Create's placement returns, because the outer print call holds the
            // window open.
            stillOpen[0] = BntCogwheels.isPrinting();
        });
        assertTrue(stillOpen[0]);
        // This call is made outside print, so the window the watcher sees is opened by the
        // placement itself, and the throw must still close it.
        assertThrows(IllegalStateException.class,
                () -> BlockHelper.placeSchematicBlock(level, Blocks.STONE.defaultBlockState(), pos, ItemStack.EMPTY, null));
        // There is one entry per placement, and both saw the window open with the matching level.
        assertEquals(List.of(true, true), seen);
        assertFalse(BntCogwheels.isPrinting());
        assertNull(BntCogwheels.getPlacementLevel());
    }

    /** A sub-level assembly's quarter turn carries a cogwheel's offset, pinned route side and suspension signs round with its block. */
    @Test
    void quarterTurnCarriesOffsetRouteAndSuspension() {
        place("small_flanged_cogwheel", pos, Direction.EAST);
        KineticBlockEntityPhysicsAccess be = (KineticBlockEntityPhysicsAccess) level.getBlockEntity(pos);
        be.bnt$setAlignmentOffsetX(0.25f);
        be.bnt$setTrackRouteSide(Direction.EAST.ordinal());
        be.bnt$setSuspension(-1, -1);
        // A counter-clockwise quarter turn about (8, 0, 8) maps +x to -z and EAST to NORTH.
        var turn = new SubLevelAssemblyHelper.AssemblyTransform(level, Rotation.COUNTERCLOCKWISE_90, new BlockPos(8, 0, 8));
        SubLevelAssemblyHelper.moveBlocks(level, turn, List.of(pos));
        // The block entity is fetched again at its moved position.
        be = (KineticBlockEntityPhysicsAccess) level.getBlockEntity(turn.apply(pos));
        // The x offset of 0.25 turns into a z offset of -0.25.
        assertEquals(0f, be.bnt$getAlignmentOffsetX());
        assertEquals(-0.25f, be.bnt$getAlignmentOffsetZ());
        assertEquals(Direction.NORTH.ordinal(), be.bnt$getTrackRouteSide());
        // The suspension side flips from -1 to 1, while the facing of -1 stays.
        assertEquals(1, be.bnt$getSuspensionSide());
        assertEquals(-1, be.bnt$getSuspensionFacing());
    }
}
