/*
 * Reach checks for the tools, used alike on the client before sending and on the server before
 * acting. A block is in reach when its centre lies within the player's block interaction range
 * of their eyes, plus one block for the block's own extent; a block inside a Sable sub-level is
 * measured where the sub-level's pose puts it in the world. A track is in reach when any of its
 * nodes is.
 */
package dev.brivetro.bitsntracks.interaction;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;

import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BntReach {
    private BntReach() {}

    /** Whether the player can reach the block at {@code pos}. */
    public static boolean block(Level level, Player player, BlockPos pos) {
        Vec3 centre = Vec3.atCenterOf(pos);
        SubLevel subLevel = Sable.HELPER.getContaining(level, centre);
        Vec3 world = subLevel == null ? centre : subLevel.logicalPose().transformPosition(centre);
        double reach = player.blockInteractionRange() + 1;
        return player.getEyePosition().distanceToSqr(world) <= reach * reach;
    }

    /** Whether the player can reach any node of the chain controlled from {@code controllerPos}. */
    public static boolean track(Level level, Player player, BlockPos controllerPos) {
        CogwheelChain chain = BntChains.chainAt(level, controllerPos);
        if (chain == null) return false;
        for (PathedCogwheelNode node : chain.getChainPathCogwheelNodes())
            if (block(level, player, controllerPos.offset(node.localPos()))) return true;
        return false;
    }
}
