// Stand-in for Minecraft: a typed key of loot parameters.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParam<T> {
    private final String name;

    public LootContextParam(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
