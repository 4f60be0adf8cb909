// Stand-in for Minecraft: the creative inventory's scrolling item menu (mixin target).
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen {
    public static class ItemPickerMenu {
        public final List<ItemStack> items = new ArrayList<>();
        // Stand-in: the top row shown after the last scroll.
        public int row;

        public void scrollTo(float scroll) {
            row = getRowIndexForScroll(scroll);
        }

        // Nine items a row, five rows visible.
        protected int getRowIndexForScroll(float scroll) {
            int hidden = Math.max(0, (items.size() + 8) / 9 - 5);
            return Math.max(0, (int) (scroll * hidden + 0.5f));
        }
    }
}
