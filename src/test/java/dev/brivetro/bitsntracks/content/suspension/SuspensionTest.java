/*
 * Covers mounting suspension pieces on physics flanged cogwheels and tuning them with the
 * suspension tool, both through use-key events and through payloads sent straight to the server.
 * Fixtures place small flanged cogwheels with or without physics. Assertions then read side,
 * facing, tuning levels, bogie state, held counts, drops and sounds on the server and client
 * levels. Each refused payload is paired with a count of notify sounds, which tells silent
 * refusals apart from denied requests.
 */
package dev.brivetro.bitsntracks.content.suspension;

import static net.neoforged.neoforge.network.PacketDistributor.sendToServer;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import dev.brivetro.bitsntracks.*;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.*;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;
import dev.brivetro.bitsntracks.interaction.*;
import dev.brivetro.bitsntracks.physics.BntTuning;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.Direction.Axis;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class SuspensionTest extends HostTest {
    /**
     * A and B lie two blocks apart on z, so pieces facing each other across that gap form a bogie.
     */
    private static final BlockPos A = new BlockPos(0, 1, 2);
    private static final BlockPos B = new BlockPos(0, 1, 4);

    /**
     * Flag 3 also sends the block change to the client level.
     */
    private void cog(BlockPos pos, Axis axis, boolean physics) {
        level.setBlock(pos, BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.get().defaultBlockState()
                .setValue(BlockStateProperties.AXIS, axis).setValue(BntFlangedCogwheelBlock.PHYSICS, physics), 3);
    }

    private static KineticBlockEntityPhysicsAccess at(Level l, BlockPos p) {
        return (KineticBlockEntityPhysicsAccess) l.getBlockEntity(p);
    }

    /**
     * Posts the use key against whatever the client currently targets; a canceled event means a
     * handler took the use.
     */
    private static boolean use() {
        var event = new InputEvent.InteractionKeyMappingTriggered(1, Minecraft.getInstance().options.keyUse, InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    /** A use with a piece on a physics cog's end mounts it there, its arm reaching the half aimed at. */
    @Test
    void useMountsPiece() {
        cog(A, Axis.X, true);
        hold(new ItemStack(item("suspension_piece"), 2));
        tick(1);
        // The hit lands on A's east face, 0.3 below centre on z. The piece therefore mounts on
        // side 1 with facing -1, and both levels read it back.
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(A).add(0.5, 0, -0.3), Direction.EAST, A, false);
        assertTrue(use());
        assertEquals(1, at(level, A).bnt$getSuspensionSide());
        assertEquals(-1, at(client, A).bnt$getSuspensionFacing());
        // Two pieces were held and one is spent.
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(SoundEvents.CHAIN_PLACE, level.sounds.get(level.sounds.size() - 1).sound());
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("suspension_arm")));
        // Stone at B gives nothing to mount on, so the use is not taken.
        level.setBlock(B, Blocks.STONE.defaultBlockState(), 3);
        aim(B, Direction.UP);
        tick(1);
        assertFalse(use());
    }

    /** Rules: signs only, zero refused, wrong item, out of reach, creative keeps the piece, a facing pair is a bogie. */
    @Test
    void placeHandlerRules() {
        cog(A, Axis.X, true);
        cog(B, Axis.X, true);
        // Two silent refusals come first: the tool instead of a piece, then a piece from 30 blocks
        // away; A stays bare and no notify sound plays.
        hold(new ItemStack(item("suspension_tool")));
        sendToServer(new BntSuspensionPayload(A, 1, 1));
        hold(new ItemStack(item("suspension_piece")));
        player.setPos(30, 0, 30);
        sendToServer(new BntSuspensionPayload(A, 1, 1));
        player.setPos(0, 0, 0);
        assertFalse(BntSuspension.hasPiece(level.getBlockEntity(A)));
        assertTrue(player.notifySounds.isEmpty());
        // Side 0 is refused with a notify sound, and the single held piece is kept.
        sendToServer(new BntSuspensionPayload(A, 0, 1));
        assertEquals(1, player.notifySounds.size());
        assertEquals(1, player.getMainHandItem().getCount());

        player.getAbilities().instabuild = true;
        // Side 5 and facing 9 are reduced to their signs, 1 and 1; a lone piece is not a bogie.
        sendToServer(new BntSuspensionPayload(A, 5, 9));
        assertEquals(1, at(level, A).bnt$getSuspensionSide());
        assertEquals(1, at(level, A).bnt$getSuspensionFacing());
        assertFalse(BntSuspension.isBogie(level.getBlockEntity(A)));
        // B's piece faces -1, toward A's facing of +1, so the pair becomes a bogie. Creative keeps
        // the held piece, and the bogie advancement is granted.
        sendToServer(new BntSuspensionPayload(B, 1, -1));
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("bogie")));
        assertTrue(BntSuspension.isBogie(level.getBlockEntity(A)));
        // The bogie arm on A has length 1.0, and bogieCogs from A lists only B.
        assertEquals(1.0, BntSuspension.arm(level.getBlockEntity(A)).length(), 1e-9);
        assertEquals(List.of(level.getBlockEntity(B)), BntSuspension.bogieCogs(level, A));
        // Mounting again on the fitted B is refused with a second notify sound.
        sendToServer(new BntSuspensionPayload(B, 1, -1));
        assertEquals(2, player.notifySounds.size());
    }

    /** Rules: mounting needs physics, a horizontal axis and a free end off the seam; a wide partner shares it. */
    @Test
    void mountAndDetachRules() {
        // A cog on axis Y is refused even with physics on.
        cog(B, Axis.Y, true);
        assertFalse(BntSuspension.mount(level, B, 1, 1));
        BlockPos b = A.relative(Direction.EAST);
        place("small_flanged_cogwheel", A, Direction.EAST);
        place("small_flanged_cogwheel", b, Direction.EAST);
        // Without physics, A refuses a mount.
        assertFalse(BntSuspension.mount(level, A, -1, 1));
        BntFlangedCogwheelBlock.setPhysics(level, A, true);
        BntFlangedCogwheelBlock.setPhysics(level, b, true);
        // Side 1 faces b, the neighbour on the east, and is refused. Side -1 is free and accepted,
        // after which a second mount on A is refused.
        assertFalse(BntSuspension.mount(level, A, 1, 1));
        assertTrue(BntSuspension.mount(level, A, -1, 1));
        assertFalse(BntSuspension.mount(level, A, -1, -1));
        // b is A's wide partner: on the client it reads side -2 and counts as held by that
        // partner.
        assertEquals(-2, at(client, b).bnt$getSuspensionSide());
        assertTrue(BntSuspension.heldByWidePartner(level.getBlockEntity(b)));

        // Detaching through the partner b leaves A's piece in place and drops nothing.
        BntSuspension.detach(level, b, (KineticBlockEntity) level.getBlockEntity(b), true);
        assertEquals(-1, at(level, A).bnt$getSuspensionSide());
        assertTrue(level.dropped.isEmpty());
        // With b mounted on its own side 1, detaching A keeps b's piece and drops one item.
        BntSuspension.mount(level, b, 1, 1);
        assertEquals(1, at(level, b).bnt$getSuspensionSide());
        BntSuspension.detach(level, A, (KineticBlockEntity) level.getBlockEntity(A), true);
        assertEquals(1, at(level, b).bnt$getSuspensionSide());
        assertEquals(1, level.dropped.size());
        // Turning physics off on b removes its piece, which the client sees, drops a second item
        // and plays the chain break sound.
        BntFlangedCogwheelBlock.setPhysics(level, b, false);
        assertFalse(BntSuspension.hasPiece(client.getBlockEntity(b)));
        assertEquals(2, level.dropped.size());
        assertEquals(SoundEvents.CHAIN_BREAK, level.sounds.get(level.sounds.size() - 1).sound());
    }

    /** A use with the suspension tool selects the aimed piece and a two-notch scroll stiffens it two levels. */
    @Test
    void tunerScrollStiffensPiece() {
        cog(A, Axis.X, true);
        BntSuspension.mount(level, A, 1, 1);
        hold(new ItemStack(item("suspension_tool")));
        aim(A, Direction.UP);
        tick(1);
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0)); // resets the scroll carry
        // The use selects A's piece; two notches then raise stiffness from its starting level of 4
        // to 6 on both sides.
        assertTrue(use());
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(2));
        tick(1);
        assertEquals(6, BntTuning.STIFFNESS.levelOf(level.getBlockEntity(A)));
        assertEquals(6, BntTuning.STIFFNESS.levelOf(client.getBlockEntity(A)));
        assertEquals(1.2f, level.sounds.get(level.sounds.size() - 1).pitch(), 1e-6);
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("tuning")));
    }

    /** Rules: setting ordinals range-checked; steps clamp without wrapping, then deny; the wide partner is tuned along; checks. */
    @Test
    void tuningHandlerRules() {
        BlockPos b = A.relative(Direction.EAST);
        place("small_flanged_cogwheel", A, Direction.EAST);
        place("small_flanged_cogwheel", b, Direction.EAST);
        BntFlangedCogwheelBlock.setPhysics(level, A, true);
        BntFlangedCogwheelBlock.setPhysics(level, b, true);
        BntSuspension.mount(level, A, -1, 1);
        cog(B, Axis.X, true);
        ItemStack tool = new ItemStack(item("suspension_tool"));
        hold(tool);
        // Setting 1 with whole track is taken. Setting indices 2 and -1 are out of range, and
        // those payloads are ignored whole, so the tool keeps TRAVEL and wholeTrack stays true.
        sendToServer(new BntTuningModePayload(1, true));
        sendToServer(new BntTuningModePayload(2, false));
        sendToServer(new BntTuningModePayload(-1, false));
        assertEquals(BntTuning.TRAVEL, SuspensionToolItem.setting(tool));
        assertTrue(SuspensionToolItem.wholeTrack(tool));

        // Five requests are refused silently: setting 2, setting -1, B with no piece, out of
        // reach, and the wrong item. No notify sound plays, and stiffness stays at 4.
        sendToServer(new BntTuningPayload(A, 2, 1, false));
        sendToServer(new BntTuningPayload(A, -1, 1, false));
        sendToServer(new BntTuningPayload(B, 0, 1, false));
        player.setPos(30, 0, 30);
        sendToServer(new BntTuningPayload(A, 0, 1, false));
        player.setPos(0, 0, 0);
        hold(new ItemStack(item("suspension_piece")));
        sendToServer(new BntTuningPayload(A, 0, 1, false));
        assertTrue(player.notifySounds.isEmpty());
        assertEquals(4, BntTuning.STIFFNESS.levelOf(level.getBlockEntity(A)));

        hold(tool);
        // Integer.MAX_VALUE steps clamp at the top level of 8 without overflowing, and the wide
        // partner b is tuned along with A, as the client shows.
        sendToServer(new BntTuningPayload(A, 0, Integer.MAX_VALUE, false));
        assertEquals(8, BntTuning.STIFFNESS.levelOf(level.getBlockEntity(A)));
        assertEquals(8, BntTuning.STIFFNESS.levelOf(client.getBlockEntity(b)));
        // Another step through b at the top level is denied with a notify sound.
        sendToServer(new BntTuningPayload(b, 0, 1, false));
        assertEquals(1, player.notifySounds.size());
        // A step of -100 on travel, sent through b, clamps at level 1 on A, and the tuning sound
        // plays at pitch 0.8.
        sendToServer(new BntTuningPayload(b, 1, -100, false));
        assertEquals(1, BntTuning.TRAVEL.levelOf(level.getBlockEntity(A)));
        assertEquals(0.8f, level.sounds.get(level.sounds.size() - 1).pitch(), 1e-6);
    }

    /** Rules: settings cycle both ways; an untuned or absent cog reads the default; stored levels clamp to the range. */
    @Test
    void tuningRanges() {
        // The two settings form a ring: one step back from STIFFNESS and three forward from TRAVEL
        // both land on the other setting.
        assertEquals(BntTuning.TRAVEL, BntTuning.STIFFNESS.cycle(-1));
        assertEquals(BntTuning.STIFFNESS, BntTuning.TRAVEL.cycle(3));
        // A null block entity reads the default values, 1.0 for stiffness and 0.25 for travel, and
        // stepping it returns false.
        assertEquals(1.0, BntTuning.STIFFNESS.value(null));
        assertEquals(0.25, BntTuning.TRAVEL.value(null));
        assertFalse(BntTuning.TRAVEL.step(null, 1));
        cog(A, Axis.X, true);
        var be = level.getBlockEntity(A);
        // A stored level of 10 reads as the top level 8, where share is 1.
        at(level, A).bnt$setTuning(BntTuning.STIFFNESS, 10);
        assertEquals(8, BntTuning.STIFFNESS.levelOf(be));
        assertEquals(1f, BntTuning.STIFFNESS.share(be));
        // Three steps down take travel to its lowest level, worth 1/16; one more step is refused.
        assertTrue(BntTuning.TRAVEL.step(be, -3));
        assertEquals(1 / 16.0, BntTuning.TRAVEL.value(be));
        assertFalse(BntTuning.TRAVEL.step(be, -1));
    }
}
