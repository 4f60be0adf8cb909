/*
 * The suspension tool: an item whose tuning setting and whole-track scope live in the stack's
 * custom data. The client changes them through BntToolInput and mirrors them to the server, where
 * BntTuningHandler writes them to the held stack; both are always written together.
 */
package dev.brivetro.bitsntracks.content;

import dev.brivetro.bitsntracks.physics.BntTuning;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class SuspensionToolItem extends Item {
    /** Custom-data keys of the setting ordinal and the whole-track flag. */
    private static final String SETTING = "Tuning";
    private static final String WHOLE_TRACK = "WholeTrack";

    public SuspensionToolItem(Properties properties) {
        super(properties);
    }

    /** The stack's setting; a tool that was never set reads 0, STIFFNESS. */
    public static BntTuning setting(ItemStack stack) {
        return BntTuning.byIndex(data(stack).getInt(SETTING));
    }

    public static boolean wholeTrack(ItemStack stack) {
        return data(stack).getBoolean(WHOLE_TRACK);
    }

    public static void setMode(ItemStack stack, BntTuning setting, boolean wholeTrack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(SETTING, setting.ordinal());
            tag.putBoolean(WHOLE_TRACK, wholeTrack);
        });
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
