/*
 * Registers the mod's items under bits_n_tracks: the industrial belt and tank tread that build
 * tracks, grousers, the cog alignment lever, the suspension tool and suspension pieces, and an item
 * for every block of BitsNTracksBlocks under the block's name. register must be hooked to the mod
 * event bus, after the blocks.
 */
package dev.brivetro.bitsntracks.index;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.suspension.BntSuspensionPieceItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BitsNTracksItems {
    private static final DeferredRegister<Item> REGISTER = DeferredRegister.create(Registries.ITEM, BitsNTracks.MOD_ID);

    public static final DeferredHolder<Item, Item> INDUSTRIAL_BELT = REGISTER.register("industrial_belt", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> TANK_TREAD = REGISTER.register("tank_tread", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> GROUSER = REGISTER.register("grouser", () -> new Item(new Item.Properties()));
    /** Tools keep their mode on the stack, so they do not stack. */
    public static final DeferredHolder<Item, Item> COG_ALIGNMENT_LEVER = REGISTER.register("cog_alignment_lever", () -> new CogAlignmentLeverItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> SUSPENSION_TOOL = REGISTER.register("suspension_tool", () -> new SuspensionToolItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> SUSPENSION_PIECE = REGISTER.register("suspension_piece", () -> new BntSuspensionPieceItem(new Item.Properties()));

    static {
        for (DeferredHolder<Block, Block> block : BitsNTracksBlocks.ALL)
            REGISTER.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
    }

    private BitsNTracksItems() {}

    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }
}
