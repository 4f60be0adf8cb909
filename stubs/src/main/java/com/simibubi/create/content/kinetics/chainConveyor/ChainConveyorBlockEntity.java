// Stand-in for Create: the chain conveyor's inventory payment helper.
package com.simibubi.create.content.kinetics.chainConveyor;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ChainConveyorBlockEntity {
    // Counts items like `chain` in the player's inventory; takes `cost` of them unless simulating.
    public static boolean getChainsFromInventory(Player player, ItemStack chain, int cost, boolean simulate) {
        if (player.isCreative()) return true;
        Item item = chain.getItem();
        List<ItemStack> items = player.getInventory().items;
        int found = 0;
        for (ItemStack stack : items)
            if (!stack.isEmpty() && stack.is(item)) found += stack.getCount();
        if (found < cost) return false;
        if (simulate) return true;
        int left = cost;
        for (ItemStack stack : items) {
            if (left <= 0) break;
            if (stack.isEmpty() || !stack.is(item)) continue;
            int taken = Math.min(left, stack.getCount());
            stack.shrink(taken);
            left -= taken;
        }
        return true;
    }
}
