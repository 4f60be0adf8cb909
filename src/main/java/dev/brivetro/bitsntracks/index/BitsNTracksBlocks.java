/*
 * Registers the mod's blocks under bits_n_tracks: a flanged cogwheel of every size in wood and in
 * the industrial material, and the team's heads. Registry names come from the field names; each
 * block gets its item in BitsNTracksItems. register must be hooked to the mod event bus.
 */
package dev.brivetro.bitsntracks.index;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.BntHeadBlock;
import dev.brivetro.bitsntracks.content.CogwheelMaterial;
import dev.brivetro.bitsntracks.content.CogwheelSize;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds the block holders and the lists that other index classes read; nothing here is
 * instantiated, since every member is static.
 */
public final class BitsNTracksBlocks {
    /**
     * Static fields initialise top to bottom, so REGISTER and the three lists must stay above the
     * holder fields; otherwise cogwheel() and head() would call into null during class loading.
     */
    private static final DeferredRegister<Block> REGISTER = DeferredRegister.create(Registries.BLOCK, BitsNTracks.MOD_ID);

    /** Every registered block, in registration order, for the items and block entity types. */
    static final List<DeferredHolder<Block, Block>> ALL = new ArrayList<>();
    /**
     * Filled only by cogwheel(), in the same relative order as ALL, so it is the cogwheel subset
     * of ALL.
     */
    static final List<DeferredHolder<Block, Block>> COGWHEELS = new ArrayList<>();
    /**
     * Filled only by head(); since the heads are declared after the twelve cogwheels, they occupy
     * the last six slots of ALL.
     */
    static final List<DeferredHolder<Block, Block>> HEADS = new ArrayList<>();

    /**
     * Registry names are the string arguments, not derived from size or material; each of the six
     * sizes appears once per material, wooden first.
     */
    public static final DeferredHolder<Block, Block> TINY_FLANGED_COGWHEEL = cogwheel("tiny_flanged_cogwheel", CogwheelSize.TINY, CogwheelMaterial.WOODEN);
    public static final DeferredHolder<Block, Block> INTERMEDIATE_FLANGED_COGWHEEL = cogwheel("intermediate_flanged_cogwheel", CogwheelSize.INTERMEDIATE, CogwheelMaterial.WOODEN);
    public static final DeferredHolder<Block, Block> SMALL_FLANGED_COGWHEEL = cogwheel("small_flanged_cogwheel", CogwheelSize.SMALL, CogwheelMaterial.WOODEN);
    public static final DeferredHolder<Block, Block> MEDIUM_FLANGED_COGWHEEL = cogwheel("medium_flanged_cogwheel", CogwheelSize.MEDIUM, CogwheelMaterial.WOODEN);
    public static final DeferredHolder<Block, Block> MEDIUM_LARGE_FLANGED_COGWHEEL = cogwheel("medium_large_flanged_cogwheel", CogwheelSize.MEDIUM_LARGE, CogwheelMaterial.WOODEN);
    public static final DeferredHolder<Block, Block> LARGE_FLANGED_COGWHEEL = cogwheel("large_flanged_cogwheel", CogwheelSize.LARGE, CogwheelMaterial.WOODEN);

    public static final DeferredHolder<Block, Block> INDUSTRIAL_TINY_FLANGED_COGWHEEL = cogwheel("industrial_tiny_flanged_cogwheel", CogwheelSize.TINY, CogwheelMaterial.INDUSTRIAL);
    public static final DeferredHolder<Block, Block> INTERMEDIATE_INDUSTRIAL_FLANGED_COGWHEEL = cogwheel("intermediate_industrial_flanged_cogwheel", CogwheelSize.INTERMEDIATE, CogwheelMaterial.INDUSTRIAL);
    /**
     * This SMALL industrial cog's registry name carries no size word, and the name is used exactly
     * as written here.
     */
    public static final DeferredHolder<Block, Block> INDUSTRIAL_FLANGED_COGWHEEL = cogwheel("industrial_flanged_cogwheel", CogwheelSize.SMALL, CogwheelMaterial.INDUSTRIAL);
    public static final DeferredHolder<Block, Block> MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL = cogwheel("medium_industrial_flanged_cogwheel", CogwheelSize.MEDIUM, CogwheelMaterial.INDUSTRIAL);
    public static final DeferredHolder<Block, Block> MEDIUM_LARGE_INDUSTRIAL_FLANGED_COGWHEEL = cogwheel("medium_large_industrial_flanged_cogwheel", CogwheelSize.MEDIUM_LARGE, CogwheelMaterial.INDUSTRIAL);
    public static final DeferredHolder<Block, Block> LARGE_INDUSTRIAL_FLANGED_COGWHEEL = cogwheel("large_industrial_flanged_cogwheel", CogwheelSize.LARGE, CogwheelMaterial.INDUSTRIAL);

    /**
     * Heads take only a name; their order here is their order in ALL and HEADS.
     */
    public static final DeferredHolder<Block, Block> QWXONN_HEAD = head("qwxonn_head");
    public static final DeferredHolder<Block, Block> ATMEREK_HEAD = head("atmerek_head");
    public static final DeferredHolder<Block, Block> CUBESTER_HEAD = head("cubester_head");
    public static final DeferredHolder<Block, Block> ALESRR_HEAD = head("alesrr_head");
    public static final DeferredHolder<Block, Block> HANAHAKI_HEAD = head("hanahaki_head");
    public static final DeferredHolder<Block, Block> SPECIAL_THANKS_HEAD = head("special_thanks_head");

    private BitsNTracksBlocks() {}

    /**
     * The supplier only runs when the registry event fires, so the block object does not exist
     * yet, but the holder is added to ALL and COGWHEELS at once, during class loading; size and
     * material are captured for that later construction.
     */
    private static DeferredHolder<Block, Block> cogwheel(String name, CogwheelSize size, CogwheelMaterial material) {
        DeferredHolder<Block, Block> holder = REGISTER.register(name, () -> new BntFlangedCogwheelBlock(BlockBehaviour.Properties.of(), size, material));
        ALL.add(holder);
        COGWHEELS.add(holder);
        return holder;
    }

    /**
     * Same pattern as cogwheel(): a deferred block with default properties, with the holder
     * appended to ALL and HEADS immediately.
     */
    private static DeferredHolder<Block, Block> head(String name) {
        DeferredHolder<Block, Block> holder = REGISTER.register(name, () -> new BntHeadBlock(BlockBehaviour.Properties.of()));
        ALL.add(holder);
        HEADS.add(holder);
        return holder;
    }

    /**
     * Calling this first loads the class, so every holder field and list above is filled before
     * the register is attached to the bus.
     */
    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }
}
