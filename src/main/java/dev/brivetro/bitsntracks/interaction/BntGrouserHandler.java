/*
 * Fits grousers to a chain run for a player who asked through BntGrouserPayload. Position,
 * ownership, reach and held item are checked first; then one condition gathers every reason to
 * refuse, including a trial payment. Only after it passes are the chains taken, the grouser count
 * written and the sound and advancement given, so a refused fit costs nothing.
 */
package dev.brivetro.bitsntracks.interaction;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrousers;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Server half of {@link BntGrouserPayload}: takes the cost in chains from the player's inventory (unless they have
 * infinite materials), writes the grousers and awards the advancement. The player must be holding a grouser.
 * A chain that is not accepted ({@link BntGrousers#accepts}), already has grousers or cannot be paid for is refused. */
public final class BntGrouserHandler {
    private BntGrouserHandler() {}

    public static void applyFromClient(Player player, BntGrouserPayload payload) {
        if (player == null) return;
        Level level = player.level();
        BlockPos controllerPos = payload.controllerPos();
        ItemStack held = player.getMainHandItem();
        if (level.isClientSide || !level.isLoaded(controllerPos)) return;
        if (!BntCogwheels.isOwnChain(level, controllerPos)) return;
        if (!BntReach.track(level, player, controllerPos)) return;
        if (!held.is(BitsNTracksItems.GROUSER.get())) return;
        // Worked out before the refusal test, so the same cost is both tested and charged.
        int cost = BntGrousers.cost(level, controllerPos);
        // A count above zero means grousers are already fitted. The inventory call with true only
        // tests whether the cost can be met from the held stack and inventory; infinite materials
        // skip that test through short-circuiting.
        if (!BntGrousers.accepts(BntChains.chainAt(level, controllerPos))
                || BntGrousers.at(level, controllerPos) > 0
                || (!player.hasInfiniteMaterials()
                    && !ChainConveyorBlockEntity.getChainsFromInventory(player, held, cost, true))) {
            BntToolSounds.refuse(player);
            return;
        }
        // The real payment, with false, runs only after the trial succeeded, so the player is
        // never charged for a fit that is then refused.
        if (!player.hasInfiniteMaterials()) ChainConveyorBlockEntity.getChainsFromInventory(player, held, cost, false);
        BntGrousers.write(level, controllerPos, cost);
        level.playSound(null, controllerPos, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 1f, 1f);
        BitsNTracksAdvancements.GROUSERS.award(player);
    }
}
