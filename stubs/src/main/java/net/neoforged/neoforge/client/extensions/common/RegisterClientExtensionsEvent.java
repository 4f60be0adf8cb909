// Stand-in for NeoForge: collects client item extensions per item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... targets) {
        for (Item item : targets)
            items.put(item, extensions);
    }

    public Map<Item, IClientItemExtensions> getItemExtensions() {
        return items;
    }
}
