// Stand-in for Minecraft: a player predicate of an advancement criterion, kept as its JSON (not evaluated).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;

public class ContextAwarePredicate {
    final JsonElement json;

    ContextAwarePredicate(JsonElement json) {
        this.json = json;
    }
}
