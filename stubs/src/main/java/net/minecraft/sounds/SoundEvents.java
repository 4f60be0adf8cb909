// Stand-in for Minecraft: vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent NETHERITE_BLOCK_BREAK = of("block.netherite_block.break");
    public static final SoundEvent NETHERITE_BLOCK_PLACE = of("block.netherite_block.place");
    public static final SoundEvent CHAIN_PLACE = of("block.chain.place");
    public static final SoundEvent CHAIN_BREAK = of("block.chain.break");
    /**
     * A direct holder outside any registry, where Minecraft's is a registered reference.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(of("ui.button.click"));

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
