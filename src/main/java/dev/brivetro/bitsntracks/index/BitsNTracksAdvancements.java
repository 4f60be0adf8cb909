/*
 * Lists the mod's advancements and grants them all through one custom criterion trigger,
 * registered as action in the bits_n_tracks trigger registry. Each constant carries the id that an
 * advancement's criterion names in its action field. Awarding fires the trigger for a server
 * player, and only criteria whose action matches and whose at_least is met by the given progress
 * pass. register must be hooked to the mod event bus before any award, because ACTION is reached
 * through its deferred holder.
 */
package dev.brivetro.bitsntracks.index;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.brivetro.bitsntracks.BitsNTracks;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's advancements, all granted through one {@link ActionTrigger} keyed by the
 *  advancement's id. */
public enum BitsNTracksAdvancements {
    TRACK("track"),
    INDUSTRIAL_BELT("industrial_belt"),
    TANK_TREAD("tank_tread"),
    WIDE("wide"),
    GROUSERS("grousers"),
    MUD_SEASON("mud_season"),
    PHYSICS("physics"),
    ROUTE("route"),
    TENSION("tension"),
    WIDTH("width"),
    SHAFT("shaft"),
    SUSPENSION_ARM("suspension_arm"),
    BOGIE("bogie"),
    TUNING("tuning"),
    CLOSE_SHAVE("close_shave"),
    SPUN_OUT("spun_out"),
    ROLLING_THUNDER("rolling_thunder");

    /**
     * Compared squared in awardNearby: 32*32 = 1024 square blocks.
     */
    private static final double NEARBY = 32;

    private static final DeferredRegister<CriterionTrigger<?>> REGISTER =
            DeferredRegister.create(Registries.TRIGGER_TYPE, BitsNTracks.MOD_ID);

    private static final DeferredHolder<CriterionTrigger<?>, ActionTrigger> ACTION =
            REGISTER.register("action", ActionTrigger::new);

    /**
     * Compared by exact string equality against each criterion's action, so it must match the
     * advancement data exactly.
     */
    private final String id;

    BitsNTracksAdvancements(final String id) {
        this.id = id;
    }

    public static void register(final IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }

    /** Awards this advancement to the player; does nothing unless it is a server player, so
     *  call sites need no side guard of their own. */
    public void award(final Player player) {
        // Progress 0 meets only criteria whose at_least is 0 or below, and 0 is the default.
        award(player, 0);
    }

    /** As {@link #award(Player)}, for criteria that require at least a given progress. */
    public void award(final Player player, final int progress) {
        if (player instanceof final ServerPlayer serverPlayer) {
            ACTION.get().trigger(serverPlayer, id, progress);
        }
    }

    /** Awards this advancement to every player within {@link #NEARBY} blocks of a block, using
     *  the block's world position when it sits in a sub-level. */
    public void awardNearby(final Level level, final BlockPos pos) {
        final Vec3 centre = Vec3.atCenterOf(pos);
        final SubLevel subLevel = Sable.HELPER.getContaining(level, centre);
        // A block inside a sub-level has coordinates in that sub-level's space, and mapping them
        // through its logical pose puts the centre in the same space as the players before
        // distances are compared.
        final Vec3 world = subLevel == null ? centre : subLevel.logicalPose().transformPosition(centre);

        // Only players in this level are checked, and award passes over any that are not server
        // players.
        for (final Player player : level.players()) {
            if (player.distanceToSqr(world) <= NEARBY * NEARBY) {
                award(player);
            }
        }
    }

    public static final class ActionTrigger extends SimpleCriterionTrigger<ActionTrigger.Instance> {

        @Override
        public Codec<Instance> codec() {
            return Instance.CODEC;
        }

        private void trigger(final ServerPlayer player, final String action, final int progress) {
            // Each of the player's listening criteria is tested; one with action track and
            // at_least 3 passes for progress 3 or 5 but not for 2.
            trigger(player, instance -> instance.action().equals(action) && progress >= instance.atLeast());
        }

        /** The progress a criterion must reach; it defaults to 0, so a criterion without it is
         *  met by any award of its action. */
        public record Instance(Optional<ContextAwarePredicate> player, String action, int atLeast)
                implements SimpleInstance {
            /**
             * at_least is optional and reads as 0 when absent; player is an optional entity
             * predicate that the base trigger checks.
             */
            public static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                    Codec.STRING.fieldOf("action").forGetter(Instance::action),
                    Codec.INT.optionalFieldOf("at_least", 0).forGetter(Instance::atLeast)
            ).apply(instance, Instance::new));
        }
    }
}
