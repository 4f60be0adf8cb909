/*
 * Checks how cogwheels saved in older layouts are converted when loaded. The hidden helper puts a
 * placeholder HiddenCogwheelBlock at one position, with axis Z and wide side POSITIVE, and can
 * load a save tag into its block entity. A single tick then lets the conversion swap the block,
 * and the assertions read both the server level and the client mirror. A recorded original id wins
 * when it names a flanged cogwheel; otherwise the wooden cogwheel of the placeholder's size is
 * used. The BntPhysicsEnabled flag turns physics on only when it is loaded on the server for a
 * current cogwheel.
 */
package dev.brivetro.bitsntracks.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kipti.bnb.registry.content.blocks.BnbKineticBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class LegacyCogwheelsTest extends HostTest {
    /**
     * Every test reuses this one position, so each placement replaces whatever an earlier step
     * left there.
     */
    private final BlockPos pos = new BlockPos(0, 64, 0);

    private KineticBlockEntity hidden(CogwheelSize size, CompoundTag save) {
        // A fresh, unregistered HiddenCogwheelBlock is built on each call. Flag 3 both notifies
        // neighbours and sends the change to the client, and the client-side assertions depend on
        // that.
        level.setBlock(pos, new HiddenCogwheelBlock(BlockBehaviour.Properties.of(), size).defaultBlockState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.Z)
                .setValue(BntCogwheelPairing.WIDE, BntWideSide.POSITIVE), 3);
        KineticBlockEntity be = (KineticBlockEntity) level.getBlockEntity(pos);
        // With a null save nothing is loaded, which models a placeholder that recorded no original
        // block.
        if (save != null) be.loadWithComponents(save, level.registryAccess());
        return be;
    }

    private static CompoundTag save(String key, String original) {
        CompoundTag tag = new CompoundTag();
        // A null original writes a boolean true instead of a string, and that is how the tests
        // build the physics flag: save("BntPhysicsEnabled", null) gives {BntPhysicsEnabled: true}.
        if (original == null) tag.putBoolean(key, true);
        else tag.putString(key, original);
        return tag;
    }

    /** A hidden cogwheel read from a save becomes its recorded flanged cogwheel on its next tick, keeping axis, side and data. */
    @Test
    void hiddenCogwheelFromSaveBecomesItsOriginal() {
        // The placeholder is LARGE but the recorded original is a medium industrial cogwheel, so
        // the result shows that the record beats the placeholder's size.
        CompoundTag save = save("BntOriginalBlock", "bits_n_tracks:medium_industrial_flanged_cogwheel");
        CompoundTag data = new CompoundTag();
        data.putFloat("AlignX", 0.25f);
        save.put("BntPhysics", data);
        hidden(CogwheelSize.LARGE, save);
        // Conversion happens on the tick, not on load, so nothing is asserted before it.
        tick(1);
        BlockState now = client.getBlockState(pos);
        assertSame(BitsNTracksBlocks.MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL.get(), now.getBlock());
        assertEquals(Direction.Axis.Z, now.getValue(RotatedPillarKineticBlock.AXIS));
        assertEquals(BntWideSide.POSITIVE, now.getValue(BntCogwheelPairing.WIDE));
        // PHYSICS ends up true alongside the BntPhysics data carried over from the save.
        assertTrue(now.getValue(BntFlangedCogwheelBlock.PHYSICS));
        // The offset 0.25 is read from both the server and the client block entities. This shows
        // the saved data moved onto the new block entity and was synced.
        assertEquals(0.25f, ((KineticBlockEntityPhysicsAccess) level.getBlockEntity(pos)).bnt$getAlignmentOffsetX());
        assertEquals(0.25f, ((KineticBlockEntityPhysicsAccess) client.getBlockEntity(pos)).bnt$getAlignmentOffsetX());
    }

    /** Rules: an unparseable, unregistered or non-flanged original, or none, falls back to the wooden cogwheel of the size; a flagged BnB cogwheel swaps too. */
    @Test
    void unusableOriginalFallsBackToWoodenOfItsSize() {
        // There is one input per rule: a string that is not a valid id, a well-formed but
        // unregistered id, and a registered block that is not a flanged cogwheel. Each string also
        // serves as the failure message.
        for (String original : new String[] {"Not An Id!", "bits_n_tracks:nope", "minecraft:stone"}) {
            hidden(CogwheelSize.LARGE, save("BntOriginalBlock", original));
            tick(1);
            assertSame(BitsNTracksBlocks.LARGE_FLANGED_COGWHEEL.get(), level.getBlockState(pos).getBlock(), original);
        }
        // With no save at all, the TINY placeholder becomes the tiny wooden cogwheel.
        hidden(CogwheelSize.TINY, null);
        tick(1);
        assertSame(BitsNTracksBlocks.TINY_FLANGED_COGWHEEL.get(), level.getBlockState(pos).getBlock());
        // A flagged Bits 'n' Bobs large flanged cogwheel becomes the wooden large one, keeping its axis.
        level.setBlock(pos, BnbKineticBlocks.LARGE_FLANGED_COGWHEEL.get().defaultBlockState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
        level.getBlockEntity(pos).loadWithComponents(save("BntPhysicsEnabled", null), level.registryAccess());
        tick(1);
        assertSame(BitsNTracksBlocks.LARGE_FLANGED_COGWHEEL.get(), client.getBlockState(pos).getBlock());
        assertEquals(Direction.Axis.X, client.getBlockState(pos).getValue(RotatedPillarKineticBlock.AXIS));
    }

    /** Rules: the flag restores physics on a current cogwheel, but not from a client packet, on a client level or on other blocks. */
    @Test
    void physicsFlagOnlyRestoresCurrentCogwheelsOnTheServer() {
        // This cogwheel is current, so the flag may only toggle physics and must never change the
        // block.
        place("small_flanged_cogwheel", pos, Direction.EAST);
        KineticBlockEntity be = (KineticBlockEntity) level.getBlockEntity(pos);
        // Neither a missing tag nor a flag stored as false counts as legacy.
        assertFalse(BntLegacyCogwheels.isLegacy(be, null));
        CompoundTag off = new CompoundTag();
        off.putBoolean("BntPhysicsEnabled", false);
        assertFalse(BntLegacyCogwheels.isLegacy(be, off));
        // Converting the client's copy must have no effect, as the PHYSICS false read later shows.
        BntLegacyCogwheels.convert((KineticBlockEntity) client.getBlockEntity(pos), save("BntPhysicsEnabled", null));
        // handleUpdateTag is the client-packet path, so the same flag arriving this way is ignored
        // too.
        be.handleUpdateTag(save("BntPhysicsEnabled", null), level.registryAccess());
        tick(1);
        assertFalse(client.getBlockState(pos).getValue(BntFlangedCogwheelBlock.PHYSICS));
        // Loading through loadWithComponents on the server is the path that restores physics.
        be.loadWithComponents(save("BntPhysicsEnabled", null), level.registryAccess());
        tick(1);
        assertTrue(client.getBlockState(pos).getValue(BntFlangedCogwheelBlock.PHYSICS));
        assertSame(BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.get(), level.getBlockState(pos).getBlock());

        BlockPos other = pos.above();
        level.setBlock(other, Blocks.STONE.defaultBlockState(), 3);
        // This block entity is built by hand with a stone state and is only given the level. That
        // gives convert a level to work in while the block in the world stays stone.
        KineticBlockEntity foreign = new KineticBlockEntity(BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get(), other, Blocks.STONE.defaultBlockState());
        foreign.setLevel(level);
        // isLegacy answers true here from the tag alone; convert is the step that leaves the
        // non-cogwheel block untouched.
        assertTrue(BntLegacyCogwheels.isLegacy(foreign, save("BntPhysicsEnabled", null)));
        BntLegacyCogwheels.convert(foreign, save("BntPhysicsEnabled", null));
        assertSame(Blocks.STONE, level.getBlockState(other).getBlock());
    }
}
