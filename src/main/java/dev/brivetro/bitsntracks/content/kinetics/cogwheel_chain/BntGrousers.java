/*
 * Manages grouser items fitted to belt chains. The count is stored on every node's block entity:
 * write sets the same value on all nodes and syncs them, and at reads back the maximum. Stripping
 * or destroying a node first clears the count and then returns the items, either to the player or
 * as a drop at the destroyed node. Cost and spacing are derived from BntBeltLinks.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class BntGrousers {

    private static final double BLOCKS_PER_GROUSER = 1.0;
    private static final int LINKS_PER_GROUSER = 2;

    private BntGrousers() {}

    public static boolean accepts(@Nullable CogwheelChain chain) {
        // Only chains rendered as belts accept grousers, and tank treads are excluded even though
        // they are belts.
        return chain != null
                && chain.getChainType().getRenderType() == CogwheelChainType.ChainRenderInfo.BELT
                && chain.getChainType() != BntCogwheelChainTypes.TANK_TREAD_CHAIN.get();
    }

    public static boolean strip(Level level, BlockPos controllerPos, Player player) {
        int grousers = at(level, controllerPos);
        if (grousers <= 0) {
            return false;
        }
        // The count is cleared on every node before the items are handed over, so a second strip
        // finds zero and returns false.
        write(level, controllerPos, 0);
        // Players with infinite materials get nothing back.
        if (!player.hasInfiniteMaterials()) {
            player.getInventory().placeItemBackInInventory(new ItemStack(BitsNTracksItems.GROUSER.get(), grousers));
        }
        level.playSound(null, controllerPos, SoundEvents.NETHERITE_BLOCK_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        return true;
    }

    /** The highest grouser count found on any node of the chain. */
    public static int at(Level level, BlockPos pos) {
        // The maximum is taken rather than a sum because write stores the same count on every
        // node; a node left out of sync cannot lower the result.
        int grousers = 0;
        for (BlockPos nodePos : BntBeltTension.chainPositions(level, pos)) {
            if (level.getBlockEntity(nodePos) instanceof KineticBlockEntityPhysicsAccess access) {
                grousers = Math.max(grousers, access.bnt$getGrousers());
            }
        }
        return grousers;
    }

    public static boolean fitted(@Nullable BlockEntity controller) {
        // Unlike at, this checks only the given block entity and not the rest of the chain.
        return controller instanceof KineticBlockEntityPhysicsAccess access && access.bnt$getGrousers() > 0;
    }

    public static int cost(Level level, BlockPos controllerPos) {
        // A fit length of 7.3 costs ceil(7.3) = 8 grousers, and a length of zero still costs 1.
        return Math.max(1, Mth.ceil(BntBeltLinks.fitLength(level, controllerPos) / BLOCKS_PER_GROUSER));
    }

    public static double spacing() {
        // Grousers sit two link pitches apart.
        return BntBeltLinks.pitch() * LINKS_PER_GROUSER;
    }

    public static void write(Level level, BlockPos pos, int grousers) {
        for (BlockPos nodePos : BntBeltTension.chainPositions(level, pos)) {
            BlockEntity be = level.getBlockEntity(nodePos);
            // A node must be both kinetic and carry physics access; any node that is not is
            // skipped silently.
            if (be instanceof KineticBlockEntity kinetic
                    && be instanceof KineticBlockEntityPhysicsAccess access) {
                access.bnt$setGrousers(grousers);
                // setChanged marks the node for saving, and sendData pushes the new count to
                // clients.
                kinetic.setChanged();
                kinetic.sendData();
            }
        }
    }

    /** Drops the chain's grousers at the destroyed node and clears them from the chain. */
    public static void destroyed(CogwheelChainBehaviour behaviour) {
        Level level = behaviour.getLevel();
        BlockPos controllerPos = BntChains.controllerPos(behaviour);
        // Clients return here, so clearing and dropping happen only on the server.
        if (level == null || level.isClientSide || controllerPos == null) {
            return;
        }
        if (BntChains.chainAt(level, controllerPos) == null) {
            return;
        }
        int grousers = at(level, controllerPos);
        if (grousers <= 0) {
            return;
        }
        write(level, controllerPos, 0);
        // The items drop at the destroyed node's position, not at the controller.
        Block.popResource(level, behaviour.getPos(), new ItemStack(BitsNTracksItems.GROUSER.get(), grousers));
    }
}
