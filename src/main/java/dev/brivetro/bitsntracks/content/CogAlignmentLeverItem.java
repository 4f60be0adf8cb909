/*
 * The cog alignment lever: an item whose mode and whole-track scope live in the stack's custom
 * data, and the server half of its block actions, which BntLeverHandler dispatches after its
 * checks. Each action covers the cogs BntToolOutlines previews for its mode, from the aimed cog
 * alone up to its whole chain with wide partners and bogie cogs. Lever state on the block entity
 * is written through KineticBlockEntityPhysicsAccess and synced, trim goes through
 * BntCogwheelWidth and shafts through BntCogwheelShafts. A nudge, resize or shaft click that changes nothing plays the refusal sound.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.interaction.BntToolMessages;
import dev.brivetro.bitsntracks.interaction.BntToolSounds;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The cog alignment lever item and its server-side actions. */
public class CogAlignmentLeverItem extends Item {
    /** Custom-data keys of the mode ordinal and the whole-track flag. */
    private static final String MODE = "Mode";
    private static final String WHOLE_TRACK = "WholeTrack";
    /** One offset step is one pixel, 1/16 of a block. */
    private static final float PIXEL = 1 / 16f;

    public CogAlignmentLeverItem(Properties properties) {
        super(properties);
    }

    /** The stack's mode; a lever that was never set reads 0, OFFSET. */
    public static BntLeverMode mode(ItemStack stack) {
        return BntLeverMode.byIndex(data(stack).getInt(MODE));
    }

    public static void setMode(ItemStack stack, BntLeverMode mode) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(MODE, mode.ordinal()));
    }

    public static boolean wholeTrack(ItemStack stack) {
        return data(stack).getBoolean(WHOLE_TRACK);
    }

    public static void setWholeTrack(ItemStack stack, boolean wholeTrack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(WHOLE_TRACK, wholeTrack));
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    // --- actions ---

    /**
     * Moves the alignment offset along {@code axis} by {@code steps} pixels, each cog clamped to
     * its reach, its shape radius, either way. A bogie is not moved along its own axis.
     */
    public static void nudge(Level level, Player player, BlockPos pos, Direction.Axis axis, int steps, boolean wholeTrack) {
        boolean moved = edit(level, wholeTrack ? movedWith(level, pos) : withFollowers(level, pos), (be, access) -> {
            BlockState state = be.getBlockState();
            if (BntSuspension.isBogie(be) && state.getValue(RotatedPillarKineticBlock.AXIS) == axis) return false;
            float before = offset(access, axis);
            float after = Mth.clamp(before + steps * PIXEL, -reach(state), reach(state));
            setOffset(access, axis, after);
            return after != before;
        });
        if (!moved) {
            BntToolSounds.refuse(player);
        } else if (level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess aimed) {
            // The tick rises from the far negative end of the aimed cog's reach to the far positive end.
            float reach = reach(level.getBlockState(pos));
            BntToolSounds.adjust(level, pos, (offset(aimed, axis) + reach) / (2 * reach));
        }
    }

    /** Flips the lever's hiding of the cog's model, for the cog and its partner together. */
    public static void toggleVisibility(Level level, Player player, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess aimed)) return;
        boolean hidden = !aimed.bnt$isHiddenByLever();
        edit(level, withPartner(level, pos), (be, access) -> {
            access.bnt$setHiddenByLever(hidden);
            return true;
        });
        BntToolSounds.toggle(level, pos, !hidden);
    }

    /**
     * Clears what the lever set: full width, both shafts shown, no offset, shown model and
     * automatic routing. Physics and belt tension are left as they are.
     */
    public static void reset(Level level, Player player, BlockPos pos, boolean wholeTrack) {
        Set<BlockPos> cogs = wholeTrack ? trackWithPartners(level, pos) : withFollowers(level, pos);
        BntCogwheelWidth.apply(level, cogs, 0);
        // Ends off a gear's axis are not hideable, so each gear only takes its own two.
        for (Direction end : Direction.values()) BntCogwheelShafts.apply(level, cogs, end, true);
        edit(level, cogs, (be, access) -> {
            access.bnt$setAlignmentOffsetX(0);
            access.bnt$setAlignmentOffsetY(0);
            access.bnt$setAlignmentOffsetZ(0);
            access.bnt$setHiddenByLever(false);
            access.bnt$setTrackRouteSide(-1);
            return true;
        });
        BntToolSounds.reset(level, pos);
    }

    /**
     * Steps the aimed cog's trim by {@code steps}' sign, +1 narrower, wrapping; the same trim is
     * written to the rest, each clamped to its own maximum.
     */
    public static void resize(Level level, Player player, BlockPos pos, int steps, boolean wholeTrack) {
        int trim = BntCogwheelWidth.stepped(level.getBlockState(pos), steps);
        if (!BntCogwheelWidth.apply(level, wholeTrack ? trackWithPartners(level, pos) : withPartner(level, pos), trim)) {
            BntToolSounds.refuse(player);
            return;
        }
        BntToolSounds.adjust(level, pos, (float) BntCogwheelWidth.scale(level.getBlockState(pos)));
        BitsNTracksAdvancements.WIDTH.award(player);
    }

    /**
     * Shows the shaft on {@code end} when the aimed cog lacks it, else hides it, on the aimed cog
     * or the whole track. Hides held back by a mounted suspension are reported on the status line.
     */
    public static void toggleShaft(Level level, Player player, BlockPos pos, Direction end, boolean wholeTrack) {
        boolean keep = !BntCogwheelShafts.has(level.getBlockState(pos), end);
        BntCogwheelShafts.Result result = BntCogwheelShafts.apply(level,
            wholeTrack ? trackWithPartners(level, pos) : Set.of(pos), end, keep);
        if (result.held() > 0) BntToolMessages.send(player, Component.translatable("bits_n_tracks.tool_panel.shaft.held"));
        if (result.changed() == 0) {
            BntToolSounds.refuse(player);
            return;
        }
        BntToolSounds.toggle(level, pos, keep);
        BitsNTracksAdvancements.SHAFT.award(player);
    }

    /**
     * Runs {@code edit} on the lever state of each position's kinetic block entity, then saves
     * and syncs every one it reports changed; whether any was.
     */
    public static boolean edit(Level level, Collection<BlockPos> positions,
                               BiPredicate<KineticBlockEntity, KineticBlockEntityPhysicsAccess> edit) {
        boolean changed = false;
        for (BlockPos at : positions) {
            if (level.getBlockEntity(at) instanceof KineticBlockEntity be && be instanceof KineticBlockEntityPhysicsAccess access
                    && edit.test(be, access)) {
                be.setChanged();
                be.sendData();
                changed = true;
            }
        }
        return changed;
    }

    // --- the cogs an action covers ---

    /** The cog and its wide partner, if any. */
    private static Set<BlockPos> withPartner(Level level, BlockPos pos) {
        Set<BlockPos> out = new LinkedHashSet<>();
        out.add(pos);
        BlockPos partner = BntCogwheelPairing.partnerPos(level, pos);
        if (partner != null) out.add(partner);
        return out;
    }

    /** The cog, its partner and the cogs on its bogie. */
    public static Set<BlockPos> withFollowers(Level level, BlockPos pos) {
        Set<BlockPos> out = withPartner(level, pos);
        for (KineticBlockEntity cog : BntSuspension.bogieCogs(level, pos)) out.add(cog.getBlockPos());
        return out;
    }

    /** The cog and every cog on its chain, each with its partner and bogie cogs. */
    public static Set<BlockPos> trackWithPartners(Level level, BlockPos pos) {
        Set<BlockPos> out = new LinkedHashSet<>();
        out.add(pos);
        out.addAll(BntBeltTension.chainPositions(level, pos));
        for (BlockPos at : Set.copyOf(out)) out.addAll(withFollowers(level, at));
        return out;
    }

    /** {@link #trackWithPartners}, narrowed to the cogs sharing the aimed cog's physics flag. */
    private static Set<BlockPos> movedWith(Level level, BlockPos pos) {
        boolean physics = BntCogwheels.isPhysicsEnabled(level.getBlockEntity(pos));
        Set<BlockPos> out = trackWithPartners(level, pos);
        out.removeIf(at -> !at.equals(pos) && BntCogwheels.isPhysicsEnabled(level.getBlockEntity(at)) != physics);
        return out;
    }

    // --- offsets ---

    /** How far a cog may be offset from its block on each axis: its shape radius, in blocks. */
    private static float reach(BlockState state) {
        return (float) CogwheelSize.of(state.getBlock()).shapeRadius() / 16;
    }

    private static float offset(KineticBlockEntityPhysicsAccess access, Direction.Axis axis) {
        return switch (axis) {
            case X -> access.bnt$getAlignmentOffsetX();
            case Y -> access.bnt$getAlignmentOffsetY();
            case Z -> access.bnt$getAlignmentOffsetZ();
        };
    }

    private static void setOffset(KineticBlockEntityPhysicsAccess access, Direction.Axis axis, float value) {
        switch (axis) {
            case X -> access.bnt$setAlignmentOffsetX(value);
            case Y -> access.bnt$setAlignmentOffsetY(value);
            case Z -> access.bnt$setAlignmentOffsetZ(value);
        }
    }
}
