/*
 * Registers the mod's two chain types with Bits 'n' Bobs: the industrial belt and the tank tread,
 * both drawn as belts in their own texture and each built from its item. register must be hooked
 * to the mod event bus.
 * refusal says why one of these types will not take a block into its chain: it wraps only our
 * flanged cogwheels (and legacy hidden ones), and, where the level is known, no cogwheel that is already on a chain.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types;

import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import com.kipti.bnb.registry.core.BnbRegistries;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainTextures;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

public final class BntCogwheelChainTypes {
    private static final DeferredRegister<CogwheelChainType> REGISTER = DeferredRegister.create(BnbRegistries.COGWHEEL_CHAIN_TYPES, BitsNTracks.MOD_ID);

    public static final DeferredHolder<CogwheelChainType, CogwheelChainType> INDUSTRIAL_BELT_CHAIN = REGISTER.register("industrial_belt",
        () -> belt(BitsNTracksItems.INDUSTRIAL_BELT, BntChainTextures.INDUSTRIAL_BELT));
    public static final DeferredHolder<CogwheelChainType, CogwheelChainType> TANK_TREAD_CHAIN = REGISTER.register("tank_tread",
        () -> belt(BitsNTracksItems.TANK_TREAD, BntChainTextures.TANK_TREAD));

    private BntCogwheelChainTypes() {}

    private static CogwheelChainType belt(Supplier<Item> item, ResourceLocation texture) {
        return new CogwheelChainType.Builder().renderType(CogwheelChainType.ChainRenderInfo.BELT).relatedItem(item)
            .renderTexture(texture).build();
    }

    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }

    /**
     * Why {@code type} refuses the block proposed at {@code pos}, or null when it takes it or is
     * not one of ours. Without a level only the block itself is judged.
     */
    @Nullable
    public static String refusal(CogwheelChainType type, @Nullable Level level, BlockPos pos, BlockState state) {
        if (type != INDUSTRIAL_BELT_CHAIN.get() && type != TANK_TREAD_CHAIN.get()) return null;
        if (!BntCogwheels.isOwnOrLegacyCogwheel(state.getBlock())) return "not a flanged cogwheel";
        return level != null && BntBeltTension.controllerPos(level, pos) != null ? "already on a chain" : null;
    }
}
