// Stand-in for Minecraft: a trigger that awards the criteria listening to it.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final List<Listener<T>> listeners = new ArrayList<>();

    @Override
    public abstract Codec<T> codec();

    // Stand-in: the host adds one listener per criterion of a loaded advancement.
    public void addListener(ResourceLocation advancement, String criterion, T instance) {
        listeners.add(new Listener<>(advancement, criterion, instance));
    }

    /**
     * Listeners are shared by all players and player() is never checked; Minecraft keeps listeners
     * per player and tests that predicate first.
     */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        for (Listener<T> l : List.copyOf(listeners)) {
            if (test.test(l.instance())) player.getAdvancements().award(l.advancement(), l.criterion());
        }
    }

    public record Listener<T>(ResourceLocation advancement, String criterion, T instance) {
    }

    public interface SimpleInstance {
        Optional<ContextAwarePredicate> player();
    }
}
