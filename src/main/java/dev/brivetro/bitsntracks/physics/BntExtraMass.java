/*
 * Adds extra mass to the Sable sub-level containing one of the mod's kinetic block entities: for
 * belt or tread chain controllers and for suspension pieces. tick runs on the server per block
 * entity and recomputes the wanted mass once every INTERVAL ticks. When the tracker, block state
 * or mass differs from what was last applied, it takes the old mass back through release and then
 * adds the new amount, recording it in APPLIED. Because release subtracts exactly the recorded
 * amount, at the recorded state and position, the tracker's total stays balanced even if the block
 * changed since. release can also be called on its own.
 */
package dev.brivetro.bitsntracks.physics;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntVisualized;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extra mass for our assemblies' gear, applied through Sable's per-position hook
 * ({@link MassTracker#addBlockMass}): belt and tread chains on their controller, and
 * suspension pieces ({@link #wanted}).
 */
public final class BntExtraMass {

	// Mass of an industrial belt chain, added at its controller.
	private static final double INDUSTRIAL_BELT = 0.25D;
	// Mass of a tank tread chain, added at its controller.
	private static final double TANK_TREAD = 0.5D;

	// Mass of a suspension piece; halved when held by a wide partner.
	private static final double SUSPENSION_PIECE = 0.25D;

	// Ticks between refreshes.
	private static final long INTERVAL = 20L;

	// Weak, so removed block entities are not held.
	private static final Map<KineticBlockEntity, Applied> APPLIED = new WeakHashMap<>();

	/**
	 * A snapshot of what was added, kept so that removal uses the same tracker, state, position
	 * and amount as the addition.
	 */
	private record Applied(MassTracker tracker, BlockState state, BlockPos pos, double mass) {
	}

	private BntExtraMass() {
	}

	/**
	 * Keeps the mass applied on the server, re-applying it only when the tracker, state or
	 * wanted mass changed.
	 */
	public static void tick(final KineticBlockEntity be) {
		final Level level = be.getLevel();
		if (level == null || level.isClientSide || !BntVisualized.ownType(be)) {
			return;
		}

		// The position hash staggers refreshes across entities. For example, time 100 with hash 5
		// gives 105 % 20 = 5, so the refresh waits until time 115.
		if ((level.getGameTime() + be.getBlockPos().hashCode()) % INTERVAL != 0) {
			return;
		}

		// There is no tracker outside a sub-level or in a removed one; then wanted is 0, so any
		// recorded mass is released and nothing new is added.
		final MassTracker tracker = Sable.HELPER.getContaining(be) instanceof final ServerSubLevel sub && !sub.isRemoved() ? sub.getSelfMassTracker() : null;
		final Applied applied = APPLIED.get(be);
		final double wanted = tracker == null ? 0D : wanted(be);

		// Block states are shared instances in Minecraft, so comparing by reference detects a
		// changed state.
		if (applied != null && applied.tracker() == tracker && applied.state() == be.getBlockState() && applied.mass() == wanted) {
			return;
		}

		// Releasing before adding means a change of tracker, state or amount never counts twice.
		release(be);
		if (wanted > 0D) {
			// wanted is only positive when a tracker was found, so tracker is non-null here.
			tracker.addBlockMass(level, be.getBlockState(), be.getBlockPos(), wanted, null);
			// Stores an immutable position so the recorded spot cannot change before release.
			APPLIED.put(be, new Applied(tracker, be.getBlockState(), be.getBlockPos().immutable(), wanted));
		}
	}

	/**
	 * Takes back whatever mass this block applied, at the position it was applied.
	 */
	public static void release(final KineticBlockEntity be) {
		final Applied applied = APPLIED.remove(be);
		// The record is removed either way; when the entity has no level, nothing is subtracted.
		if (applied != null && be.getLevel() != null) {
			applied.tracker().addBlockMass(be.getLevel(), applied.state(), applied.pos(), -applied.mass(), null);
		}
	}

	private static double wanted(final KineticBlockEntity be) {
		double mass = 0D;
		// Only the controller adds the chain's mass, so a chain spanning several cogwheels is
		// weighed once.
		if (be.getBehaviour(CogwheelChainBehaviour.TYPE) instanceof final CogwheelChainBehaviour chain && chain.isController()) {
			final CogwheelChain controlled = chain.getControlledChain();
			if (controlled != null && controlled.getChainType() == BntCogwheelChainTypes.INDUSTRIAL_BELT_CHAIN.get()) {
				mass += INDUSTRIAL_BELT;
			} else if (controlled != null && controlled.getChainType() == BntCogwheelChainTypes.TANK_TREAD_CHAIN.get()) {
				mass += TANK_TREAD;
			}
		}
		// Any nonzero side marks a suspension piece. A tread controller that is also a piece held
		// by a wide partner wants 0.5 + 0.125 = 0.625.
		if (be instanceof final KineticBlockEntityPhysicsAccess suspension && suspension.bnt$getSuspensionSide() != 0) {
			// A piece held by a wide partner shares the weight with it.
			mass += BntSuspension.heldByWidePartner(be) ? SUSPENSION_PIECE * 0.5D : SUSPENSION_PIECE;
		}
		return mass;
	}
}
