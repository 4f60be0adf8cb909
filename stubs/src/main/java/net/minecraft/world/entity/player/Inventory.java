// Stand-in for Minecraft: the 36 main inventory slots with merging adds.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected;
    private final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return items.get(selected); }

    /** Merges into matching stacks, then fills empty slots; true if anything was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                boolean fits = pass == 0 ? !slot.isEmpty() && slot.is(stack.getItem()) : slot.isEmpty();
                int n = Math.min(stack.getCount(), stack.getMaxStackSize() - (pass == 0 ? slot.getCount() : 0));
                if (!fits || n <= 0) continue;
                if (pass == 0) slot.grow(n);
                else {
                    ItemStack put = stack.copy();
                    put.setCount(n);
                    items.set(i, put);
                }
                stack.shrink(n);
            }
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    /** Adds the stack; what does not fit is dropped into the player's level. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty() && !player.level().isClientSide) player.level().dropped.add(stack);
    }
}
