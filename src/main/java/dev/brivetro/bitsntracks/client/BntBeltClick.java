/*
 * Client side of clicking a belt through BnB's chain selection. A click counts only when BnB has
 * selected one of our chains. With the lever in tension mode it retensions that chain; with a
 * grouser in the main hand it asks the server, through BntGrouserPayload, to fit grousers to it.
 * A grouser's tooltip also shows what such a fit would cost on the selected chain.
 */
package dev.brivetro.bitsntracks.client;

import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainInteractionHandler;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrousers;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;
import dev.brivetro.bitsntracks.interaction.BntGrouserPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** Belt clicks on BnB's selected chain: retensioning with the lever and fitting grousers. */
@OnlyIn(Dist.CLIENT)
public final class BntBeltClick {

    private BntBeltClick() {}

    /** Adds the grouser count a fit to the selected chain would take, when that chain accepts grousers. */
    public static void showGrouserCost(ItemTooltipEvent event) {
        BlockPos chain = ownSelection();
        var level = Minecraft.getInstance().level;
        if (chain != null && event.getItemStack().is(BitsNTracksItems.GROUSER.get())
                && BntGrousers.accepts(BntChains.chainAt(level, chain))) {
            event.getToolTip().add(Component.translatable("bits_n_tracks.tooltip.grouser_cost", BntGrousers.cost(level, chain)));
        }
    }

    /** Whether a click now would retension a belt: a tension-mode lever in hand and one of our chains selected. */
    public static boolean wouldRetension() {
        ItemStack stack = heldStack();
        return stack.getItem() instanceof CogAlignmentLeverItem && CogAlignmentLeverItem.mode(stack) == BntLeverMode.TENSION
            && ownSelection() != null;
    }

    /** Sends the fit for the selected chain while a grouser is held; false leaves the click to BnB. */
    public static boolean fitGrousers() {
        BlockPos chain = ownSelection();
        if (chain == null || !heldStack().is(BitsNTracksItems.GROUSER.get())) return false;
        // The server checks reach, cost and whether the chain takes grousers, and refuses with a sound.
        PacketDistributor.sendToServer(new BntGrouserPayload(chain));
        return true;
    }

    private static ItemStack heldStack() {
        var player = Minecraft.getInstance().player;
        return player == null ? ItemStack.EMPTY : player.getMainHandItem();
    }

    /** BnB's selected controller when it runs one of our chains. */
    @Nullable
    private static BlockPos ownSelection() {
        BlockPos selected = CogwheelChainInteractionHandler.getSelectedController();
        return selected != null && BntCogwheels.isOwnChain(Minecraft.getInstance().level, selected) ? selected : null;
    }
}
