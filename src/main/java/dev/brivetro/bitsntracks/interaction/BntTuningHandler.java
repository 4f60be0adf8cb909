/*
 * Server half of the suspension tool. modeFromClient writes the tool's setting and scope to the
 * held stack. tuneFromClient steps one setting on the picked piece with its wide partner and bogie
 * cogs, or with the whole track, after checking the side, the chunk, the held tool and block
 * reach. Setting ordinals from the packet are range-checked before they index BntTuning. Steps
 * stop at the ends of each setting's range; when no piece changes the refusal sound plays,
 * otherwise the adjust sound, pitched by the picked piece's new level, and the advancement.
 */
package dev.brivetro.bitsntracks.interaction;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;
import dev.brivetro.bitsntracks.physics.BntTuning;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Server half of {@link BntTuningModePayload} and {@link BntTuningPayload}; the player must hold the tool. */
public final class BntTuningHandler {
    private BntTuningHandler() {}

    public static void modeFromClient(Player player, BntTuningModePayload payload) {
        if (player == null || player.level().isClientSide) return;
        ItemStack held = player.getMainHandItem();
        BntTuning setting = setting(payload.setting());
        if (setting != null && held.is(BitsNTracksItems.SUSPENSION_TOOL.get()))
            SuspensionToolItem.setMode(held, setting, payload.wholeTrack());
    }

    public static void tuneFromClient(Player player, BntTuningPayload payload) {
        if (player == null) return;
        Level level = player.level(); BlockPos pos = payload.pos();
        if (level.isClientSide || !level.isLoaded(pos) || !player.getMainHandItem().is(BitsNTracksItems.SUSPENSION_TOOL.get())) return;
        BntTuning setting = setting(payload.setting());
        if (setting == null || !BntReach.block(level, player, pos) || !BntSuspension.hasPiece(level.getBlockEntity(pos))) return;
        boolean changed = false;
        for (BlockPos at : scope(level, pos, payload.wholeTrack())) {
            // Each piece steps from its own level, and only pieces that moved are saved and synced.
            if (level.getBlockEntity(at) instanceof KineticBlockEntity be && BntSuspension.hasPiece(be) && setting.step(be, payload.steps())) {
                be.setChanged();
                be.sendData();
                changed = true;
            }
        }
        if (!changed) {
            BntToolSounds.refuse(player);
            return;
        }
        BntToolSounds.adjust(level, pos, setting.share(level.getBlockEntity(pos)));
        BitsNTracksAdvancements.TUNING.award(player);
    }

    /** The setting at this ordinal, or null for one out of range. */
    @Nullable
    private static BntTuning setting(int ordinal) {
        return ordinal < 0 || ordinal >= BntTuning.values().length ? null : BntTuning.values()[ordinal];
    }

    /** The picked cog, or every cog of its chain, each with its wide partner and bogie cogs. */
    private static Set<BlockPos> scope(Level level, BlockPos pos, boolean wholeTrack) {
        return wholeTrack ? CogAlignmentLeverItem.trackWithPartners(level, pos) : CogAlignmentLeverItem.withFollowers(level, pos);
    }
}
