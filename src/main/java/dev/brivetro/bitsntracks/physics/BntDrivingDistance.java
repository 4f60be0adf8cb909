/*
 * Tallies how far each server player has ridden on track-driven sub-levels, keeping the total as a
 * persistent player attachment and feeding it to an advancement. Other code reports activity by
 * calling moving and muddy with the current game time. Every INTERVAL ticks, onPlayerTick finds
 * the sub-level the player tracks or rides. It awards the mud advancement if that sub-level
 * reported mud within FRESH ticks, and if it reported movement within FRESH ticks it credits the
 * horizontal distance moved since the player's previous sample. register must receive the mod
 * event bus so the attachment type exists before player data is read.
 */
package dev.brivetro.bitsntracks.physics;

import com.mojang.serialization.Codec;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.joml.Vector3dc;

/**
 * The advancement meter: how far each player has driven on track. A player aboard a
 * sub-level that tracks drove recently is credited, every few ticks, with the horizontal
 * displacement of that sub-level since the last sample. Steps longer than {@link #MAX_STEP}
 * are discarded as jumps.
 */
@EventBusSubscriber
public final class BntDrivingDistance {

	/** The advancement's top rung, in blocks. */
	public static final double GOAL = 10_000D;

	// Ticks between samples.
	private static final int INTERVAL = 10;

	// A step longer than this within one sample is a jump, not a ride.
	private static final double MAX_STEP = 20D;

	// Driving counts for a second after the last signal.
	private static final long FRESH = 20L;

	private static final DeferredRegister<AttachmentType<?>> REGISTER =
		DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, BitsNTracks.MOD_ID);

	/**
	 * Starts at 0, is saved as a double and is copied on death, so the total survives respawning.
	 */
	private static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> DRIVEN =
		REGISTER.register("driven", () -> AttachmentType.builder((() -> 0D)).serialize(Codec.DOUBLE).copyOnDeath().build());

	// Weak, so a despawned sub-level ages out.
	private static final Map<ServerSubLevel, Long> MOVING = new WeakHashMap<>();
	private static final Map<ServerSubLevel, Long> MUDDY = new WeakHashMap<>();
	/**
	 * The previous position sample per player; it is dropped whenever driving lapses, so a pause
	 * restarts measurement instead of crediting the distance covered meanwhile.
	 */
	private static final Map<ServerPlayer, Sample> LAST = new WeakHashMap<>();

	private BntDrivingDistance() {
	}

	public static void register(final IEventBus modEventBus) {
		REGISTER.register(modEventBus);
	}

	public static void moving(final ServerSubLevel subLevel, final long now) {
		MOVING.put(subLevel, now);
	}

	public static void muddy(final ServerSubLevel subLevel, final long now) {
		MUDDY.put(subLevel, now);
	}

	@SubscribeEvent
	public static void onPlayerTick(final PlayerTickEvent.Post event) {
		// tickCount is per player, so each player samples on its own ticks 0, 10, 20 and so on
		// rather than in step with others.
		if (!(event.getEntity() instanceof final ServerPlayer player) || player.tickCount % INTERVAL != 0) {
			return;
		}
		// A sub-level that is not a ServerSubLevel is treated as none.
		final ServerSubLevel subLevel = Sable.HELPER.getTrackingOrVehicleSubLevel(player) instanceof final ServerSubLevel riding ? riding : null;
		final Long moved = subLevel == null ? null : MOVING.get(subLevel);
		final Long slid = subLevel == null ? null : MUDDY.get(subLevel);
		// Inclusive window: mud reported at time 1000 still counts at 1020 (a difference of 20)
		// but not at 1021.
		if (slid != null && player.level().getGameTime() - slid <= FRESH) {
			BitsNTracksAdvancements.MUD_SEASON.award(player);
		}
		// Every 100 ticks lands on a sample tick, because 100 is a multiple of INTERVAL.
		if (BntDebugLog.enabled() && player.tickCount % 100 == 0) {
			BntDebugLog.LOG.info("Driving {}: on a sub-level {}, tracks driving it {} ticks ago, {} blocks so far",
				player.getScoreboardName(), subLevel != null,
				moved == null ? "never" : (player.level().getGameTime() - moved),
				Math.round(player.getData(DRIVEN)));
		}
		if (moved == null || player.level().getGameTime() - moved > FRESH) {
			LAST.remove(player);
			return;
		}
		final Vector3dc position = subLevel.logicalPose().position();
		// put stores the new sample and returns the old one in one step, so the next step is
		// measured from here even when this one is discarded below.
		final Sample last = LAST.put(player, new Sample(subLevel, position.x(), position.z()));
		if (last == null || last.subLevel() != subLevel) {
			// No earlier sample on this sub-level: measure from here next time.
			return;
		}
		// Only x and z count, so climbing or falling adds nothing; moving from (0,0) to (3,4)
		// credits 5 blocks.
		final double step = Math.hypot(position.x() - last.x(), position.z() - last.z());
		// More than 20 blocks in 10 ticks is skipped, but the sample was already replaced, so
		// measuring resumes from the new spot.
		if (step > MAX_STEP) {
			return;
		}
		// Stored and awarded capped at the goal.
		final double driven = player.getData(DRIVEN) + step;
		// Once the total reaches GOAL it stays there. The advancement gets it truncated to an int,
		// e.g. 12.9 becomes 12.
		player.setData(DRIVEN, Math.min(driven, GOAL));
		BitsNTracksAdvancements.ROLLING_THUNDER.award(player, (int) Math.min(driven, GOAL));
	}

	private record Sample(ServerSubLevel subLevel, double x, double z) {
	}
}
