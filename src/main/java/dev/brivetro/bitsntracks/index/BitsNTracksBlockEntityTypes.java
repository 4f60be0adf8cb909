/*
 * Registers the mod's block entity types under bits_n_tracks: one kinetic type shared by every
 * flanged cogwheel, and one for the team heads. register must be hooked to the mod event bus,
 * after the blocks.
 */
package dev.brivetro.bitsntracks.index;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlockEntity;
import dev.brivetro.bitsntracks.content.BntHeadBlockEntity;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BitsNTracksBlockEntityTypes {
    private static final DeferredRegister<BlockEntityType<?>> REGISTER = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, BitsNTracks.MOD_ID);

    /**
     * The factory reads SIMPLE_KINETIC back through its own holder, which works because the
     * factory runs only when a block entity is created, after this type is registered. The
     * supplier resolves the cogwheel blocks when it runs, which is why the blocks must already be
     * registered. Passing null to build supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BntFlangedCogwheelBlockEntity>> SIMPLE_KINETIC = REGISTER.register("simple_kinetic",
            () -> BlockEntityType.Builder.of((pos, state) -> new BntFlangedCogwheelBlockEntity(BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get(), pos, state), blocks(BitsNTracksBlocks.COGWHEELS)).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BntHeadBlockEntity>> HEAD = REGISTER.register("head",
            () -> BlockEntityType.Builder.of((pos, state) -> new BntHeadBlockEntity(BitsNTracksBlockEntityTypes.HEAD.get(), pos, state), blocks(BitsNTracksBlocks.HEADS)).build(null));

    private BitsNTracksBlockEntityTypes() {}

    /**
     * Calls get on each holder, so it must run only inside a registration supplier, once every
     * listed block exists.
     */
    private static Block[] blocks(List<DeferredHolder<Block, Block>> holders) {
        return holders.stream().map(DeferredHolder::get).toArray(Block[]::new);
    }

    public static void register(IEventBus modEventBus) {
        // Only attaches the register to the bus; both type suppliers run later, when the bus fires
        // its registry event.
        REGISTER.register(modEventBus);
    }
}
