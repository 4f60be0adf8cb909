/*
 * Computes how much traction track-driven wheels get from the ground. A block's Surface starts
 * from Sable's friction, remapped so low values keep some grip, and the ground datamap may
 * override it. At a position, rain lowers the grip of soft ground outside sub-levels, and grip
 * then scales the result by chain type or grousers. patch and spread give contact geometry from
 * wheel radius and pressure, upwardFace keeps only hit faces that point up in world space, and
 * sparks classifies surfaces. register must be given the data map registration event so GRIP
 * exists.
 */
package dev.brivetro.bitsntracks.physics;

import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Ground as the tracks see it: grip and softness per block, from Sable's friction and an
 * optional datamap, plus contact patch helpers and per-chain-type grip multipliers.
 */
public final class BntGround {

	/** Lowest grip derived from a friction below 1. */
	private static final double SLIPPERY_FLOOR = 0.1D;

	/** Belt multiplier on hard ground. */
	private static final double BELT_HARD = 1.0D;
	/** Belt multiplier on soft ground. */
	private static final double BELT_SOFT = 0.85D;

	/** Tank tread multiplier on hard ground. */
	private static final double TREAD_HARD = 0.9D;
	/** Tank tread multiplier on soft ground. */
	private static final double TREAD_SOFT = 1.15D;

	/** Grouser multiplier on hard ground. */
	private static final double GROUSER_HARD = 0.95D;
	/** Grouser multiplier on soft ground. */
	private static final double GROUSER_SOFT = 1.1D;
	/** Grousers hold at least this grip whatever the block. */
	private static final double GROUSER_FLOOR = 0.4D;

	/** How deep a wheel sinks into the ground, used for the contact patch length. */
	private static final double SINK = 0.0625D;
	/** Lower bound of the soft-ground spread. */
	private static final double MIN_SPREAD = 0.75D;
	/** Upper bound of the soft-ground spread. */
	private static final double MAX_SPREAD = 1.3D;

	/**
	 * Minimum world-space y of a face normal for it to count as an upward face (true up is y = 1).
	 */
	private static final double FACING_UP = 0.5D;

	/**
	 * Datamapped grip and softness for a ground block. {@code grip} is optional and defaults to
	 * the friction-derived value; {@code soft} defaults to false.
	 */
	public record Grip(Optional<Double> grip, boolean soft) {
		/**
		 * In data, both fields may be omitted, e.g. an entry with only soft true keeps the
		 * friction-derived grip but marks the block soft.
		 */
		public static final Codec<Grip> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.DOUBLE.optionalFieldOf("grip").forGetter(Grip::grip),
			Codec.BOOL.optionalFieldOf("soft", false).forGetter(Grip::soft)
		).apply(i, Grip::new));
	}

	/** Per-block grip and softness. */
	public static final DataMapType<Block, Grip> GRIP = DataMapType.builder(BitsNTracks.asResource("ground"), Registries.BLOCK, Grip.CODEC).build();

	/** Grip of a surface, and whether it is soft. */
	public record Surface(double grip, boolean soft) {
	}

	/** Fallback: a plain, hard surface. */
	public static final Surface UNKNOWN = new Surface(1D, false);

	/** Blocks that throw sparks (the {@code sparks} tag). */
	public static final TagKey<Block> SPARKS = TagKey.create(Registries.BLOCK, BitsNTracks.asResource("sparks"));

	private BntGround() {
	}

	public static void register(final RegisterDataMapTypesEvent event) {
		event.register(GRIP);
	}

	/** Grip and softness of a block state, datamap values overriding the friction-derived grip. */
	public static Surface of(final BlockState state) {
		// Frictions below 1 are lifted toward 1, so nothing falls below SLIPPERY_FLOOR.
		final double friction = PhysicsBlockPropertyHelper.getFriction(state);
		// Friction 0.5 becomes 0.1 + 0.9 × 0.5 = 0.55 and friction 0 becomes 0.1. Values of 1 or
		// more pass unchanged, e.g. 1.2 stays 1.2, so the mapping is continuous at 1.
		final double sable = friction < 1D ? SLIPPERY_FLOOR + (1D - SLIPPERY_FLOOR) * friction : friction;
		// A datamap grip replaces the friction value outright rather than scaling it, and softness
		// only ever comes from the datamap.
		final Grip mapped = state.getBlockHolder().getData(GRIP);
		if (mapped == null) {
			return new Surface(sable, false);
		}
		return new Surface(mapped.grip().orElse(sable), mapped.soft());
	}

	/**
	 * Grip and softness of the block at a position. Soft ground that is being rained on, and
	 * is not inside a sub-level, loses grip linearly toward {@code wetSoftGrip} as the rain
	 * level rises.
	 */
	public static Surface of(final Level level, final BlockPos pos) {
		final Surface surface = of(level.getBlockState(pos));
		final BlockPos above = pos.above();
		// Rain is checked at the block above, where it would fall on the top face, and ground
		// whose centre lies inside a sub-level is never wetted.
		if (surface.soft() && level.isRainingAt(above) && Sable.HELPER.getContaining(level, Vec3.atCenterOf(pos)) == null) {
			// The factor is 1 with no rain and wetSoftGrip in full rain. For example, wetSoftGrip
			// 0.6 at rain level 0.5 gives 1 − 0.4 × 0.5 = 0.8.
			final double wet = 1D - (1D - BntPhysicsTuning.getWetSoftGrip()) * level.getRainLevel(1F);
			return new Surface(surface.grip() * wet, true);
		}
		return surface;
	}

	/**
	 * The world-space normal of the hit face, transformed by the containing sub-level's pose
	 * if there is one, or {@code null} if it does not face upward enough.
	 */
	@Nullable
	public static Vector3d upwardFace(final Level level, final BlockHitResult hit) {
		final Direction face = hit.getDirection();
		// A unit axis vector in the block's own frame; it is already world space unless a
		// sub-level contains the hit.
		final Vector3d normal = new Vector3d(face.getStepX(), face.getStepY(), face.getStepZ());
		final SubLevel subLevel = Sable.HELPER.getContaining(level, hit.getLocation());
		if (subLevel != null) {
			// Rotates the normal in place into world space, so a face on a tilted sub-level is
			// judged by its real orientation.
			subLevel.logicalPose().transformNormal(normal);
		}
		// A y of 0.5 or more means the face lies within 60 degrees of straight up, and the
		// returned vector is the transformed one.
		return normal.y >= FACING_UP ? normal : null;
	}

	/**
	 * Whether a surface throws sparks: tagged {@code sparks}, and not ice.
	 */
	public static boolean sparks(final BlockState state) {
		return state.is(SPARKS) && !state.is(BlockTags.ICE);
	}

	/**
	 * The contact patch length of a wheel of the given radius sunk {@link #SINK} deep: the
	 * chord {@code 2·sqrt(2·r·SINK)}. Negative radii count as zero.
	 */
	public static double patch(final double radius) {
		// A radius of 0.5 gives 2 × sqrt(2 × 0.5 × 0.0625) = 0.5 blocks.
		return 2D * Math.sqrt(2D * Math.max(radius, 0D) * SINK);
	}

	/**
	 * The soft-ground spread for a given pressure: {@code sqrt(softGroundPressure / pressure)},
	 * clamped to [{@link #MIN_SPREAD}, {@link #MAX_SPREAD}], or 1 when there is no pressure.
	 */
	public static double spread(final double pressure) {
		// Higher pressure narrows the spread and lower pressure widens it: pressure four times
		// softGroundPressure gives sqrt(0.25) = 0.5, clamped up to 0.75. Zero or negative pressure
		// gives 1.
		return pressure > 0D ? Mth.clamp(Math.sqrt(BntPhysicsTuning.getSoftGroundPressure() / pressure), MIN_SPREAD, MAX_SPREAD) : 1D;
	}

	/**
	 * Traction on a surface: grousers hold at least {@link #GROUSER_FLOOR}; otherwise tank
	 * treads and belts each get their own hard and soft ground multipliers.
	 */
	public static double grip(final Surface surface, @Nullable final CogwheelChainType type, final boolean grousers) {
		if (grousers) {
			// Grousers ignore the chain type. Grip 0.2 on hard ground is raised to 0.4 and becomes
			// 0.38, while soft grip 0.8 becomes 0.88.
			return Math.max(surface.grip(), GROUSER_FLOOR) * (surface.soft() ? GROUSER_SOFT : GROUSER_HARD);
		}
		// A null or any other chain type falls through to the belt multipliers.
		final boolean tread = type == BntCogwheelChainTypes.TANK_TREAD_CHAIN.get();
		// For example, soft ground with grip 1.0 gives 1.15 for treads and 0.85 for belts.
		return surface.grip() * (surface.soft() ? (tread ? TREAD_SOFT : BELT_SOFT) : (tread ? TREAD_HARD : BELT_HARD));
	}
}
