/*
 * Wraps creative tab content building, so that after vanilla fills a tab the base tab's display
 * items are replaced by the list BntCreativeTabHelper.layout returns; every other tab keeps
 * vanilla's list.
 */
package dev.brivetro.bitsntracks.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brivetro.bitsntracks.client.BntCreativeTabHelper;
import dev.brivetro.bitsntracks.index.BitsNTracksCreativeTabs;

import java.util.Collection;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Rearranges the base tab's display items once its contents have been built
 */
@Mixin(CreativeModeTab.class)
public class BntCreativeModeTabMixin {

    @Shadow
    private Collection<ItemStack> displayItems;

    @WrapMethod(method = "buildContents")
    private void bnt$buildContents(CreativeModeTab.ItemDisplayParameters parameters, Operation<Void> original) {
        // The original runs first, since layout works on the freshly built display items.
        original.call(parameters);
        // An identity comparison with the registered base tab limits the rearrangement to that
        // single tab instance.
        if ((Object) this == BitsNTracksCreativeTabs.BASE.get())
            displayItems = BntCreativeTabHelper.layout(displayItems);
    }
}
