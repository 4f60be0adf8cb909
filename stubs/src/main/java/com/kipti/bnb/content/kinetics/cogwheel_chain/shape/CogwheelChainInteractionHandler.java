// Stand-in for Bits 'n' Bobs: client chain selection and building, active while the main hand holds
// the item of a registered chain type. The host runs clientTick each client tick and onUse on the
// use key, as Bits 'n' Bobs does from the game's events.
package com.kipti.bnb.content.kinetics.cogwheel_chain.shape;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChainCandidate;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import com.kipti.bnb.content.kinetics.cogwheel_chain.world.CogwheelChainWorld;
import com.kipti.bnb.registry.core.BnbRegistries;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import stubs.host.Game;

public class CogwheelChainInteractionHandler {
    private static BlockPos selectedController;
    // the cogwheel a chain is being built from, and how it joins
    private static BlockPos chainStart;
    private static CogwheelChainCandidate startCandidate;

    private static void clearSelection() {
        selectedController = null;
        chainStart = null;
    }

    private static @Nullable CogwheelChainType chainType(ItemStack stack) {
        for (CogwheelChainType type : BnbRegistries.COGWHEEL_CHAIN_TYPES)
            if (stack.is(type.getItem())) return type;
        return null;
    }

    public static boolean isActive(LocalPlayer player) {
        return player != null && chainType(player.getMainHandItem()) != null;
    }

    // selects the controller of the chain whose node the player aims at
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !isActive(mc.player) || !(mc.hitResult instanceof BlockHitResult hit)) {
            clearSelection();
            return;
        }
        selectedController = CogwheelChainWorld.get(mc.level).getController(hit.getBlockPos());
    }

    // With a chain item, a cogwheel that can join a chain is picked first; a second one on its axis
    // gets the chain, on server and client, for the items it needs. True when the use was taken.
    public static boolean onUse() {
        Minecraft mc = Minecraft.getInstance();
        CogwheelChainType type = mc.player == null ? null : chainType(mc.player.getMainHandItem());
        if (type == null || !(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return false;
        BlockPos pos = hit.getBlockPos();
        CogwheelChainCandidate candidate = CogwheelChainCandidate.getForBlock(mc.level.getBlockState(pos));
        if (candidate == null) return false;
        if (chainStart == null || chainStart.equals(pos) || startCandidate.axis() != candidate.axis()) {
            chainStart = pos;
            startCandidate = candidate;
            return true;
        }
        CogwheelChain chain = new CogwheelChain(type, List.of(node(startCandidate, BlockPos.ZERO), node(candidate, pos.subtract(chainStart))));
        ItemStack held = Game.serverPlayer.getMainHandItem();
        if (!ChainConveyorBlockEntity.getChainsFromInventory(Game.serverPlayer, held, chain.getChainsRequired(), false)) return true;
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, held.copy());
        for (Level level : List.of(Game.server, mc.level)) {
            behaviour(level, chainStart).setControlledChain(chain);
            behaviour(level, pos).setControllerOffset(chainStart.subtract(pos));
            CogwheelChainWorld.get(level).add(chainStart, chain);
        }
        chainStart = null;
        return true;
    }

    private static PathedCogwheelNode node(CogwheelChainCandidate candidate, BlockPos localPos) {
        return new PathedCogwheelNode(1, candidate.isLarge(), candidate.axis(), localPos, candidate.hasSmallCogwheelOffset());
    }

    private static CogwheelChainBehaviour behaviour(Level level, BlockPos pos) {
        SmartBlockEntity be = (SmartBlockEntity) level.getBlockEntity(pos);
        if (be.getBehaviour(CogwheelChainBehaviour.TYPE) instanceof CogwheelChainBehaviour behaviour) return behaviour;
        CogwheelChainBehaviour behaviour = new CogwheelChainBehaviour(be);
        be.attachBehaviourLate(behaviour);
        return behaviour;
    }

    public static void drawCustomBlockSelection(PoseStack ms, MultiBufferSource buffer, Vec3 camera) {
    }

    public static @Nullable BlockPos getSelectedController() {
        return selectedController;
    }
}
