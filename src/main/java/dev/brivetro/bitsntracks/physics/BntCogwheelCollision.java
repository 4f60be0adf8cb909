/*
 * Keeps a weakly held set of flanged cogwheel block entities per level and widens collision
 * queries so that tracked cogs near a queried region, but outside it, still take part. track files
 * an entity under its level. withDisplaced appends nearby cog positions to a block-position
 * iteration, and withDisplacedShapes appends their placed entity collision shapes to a shape list.
 * Both queries prune entities that are removed or whose block is no longer a flanged cogwheel, so
 * cleanup happens lazily while querying. Neither query modifies the caller's inputs, and each
 * returns the input itself when it has nothing to add.
 */
package dev.brivetro.bitsntracks.physics;

import com.google.common.collect.Iterators;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collision for {@link BntFlangedCogwheelBlock}s: tracks their block entities per level and
 * adds their cells and collision shapes to collision queries that pass near them.
 */
public final class BntCogwheelCollision {

	// How many cells beyond a queried box a tracked cog is still considered.
	private static final int REACH = 2;

	// Tracked cogs per level; both levels and block entities are held weakly.
	private static final Map<Level, Set<KineticBlockEntity>> TRACKED = Collections.synchronizedMap(new WeakHashMap<>());

	private BntCogwheelCollision() {
	}

	/**
	 * Tracks a cog in its level. Filtering happens in the queries, not here.
	 */
	public static void track(final KineticBlockEntity be) {
		// An entity with no level yet is not recorded, and it is only tracked if track is called
		// again once it has one.
		final Level level = be.getLevel();
		if (level != null) {
			tracked(level).add(be);
		}
	}

	private static Set<KineticBlockEntity> tracked(final Level level) {
		// Creates the weak per-level set on first use, so even a query on a level with no cogs
		// leaves an empty set registered for it.
		return TRACKED.computeIfAbsent(level, k -> Collections.newSetFromMap(new WeakHashMap<>()));
	}

	/**
	 * The queried cells, plus the positions of tracked cogs with physics enabled that lie within
	 * {@link #REACH} of the box spanned by {@code from} and {@code to} but outside it.
	 */
	public static Iterable<BlockPos> withDisplaced(final Level level, final BlockPos from, final BlockPos to, final Iterable<BlockPos> cells) {
		// Normalizes the corners so they may arrive in any order, e.g. from (5,0,3) and to (2,4,1)
		// give min (2,0,1) and max (5,4,3).
		final int minX = Math.min(from.getX(), to.getX());
		final int minY = Math.min(from.getY(), to.getY());
		final int minZ = Math.min(from.getZ(), to.getZ());
		final int maxX = Math.max(from.getX(), to.getX());
		final int maxY = Math.max(from.getY(), to.getY());
		final int maxZ = Math.max(from.getZ(), to.getZ());
		// Stays null until a cog qualifies, so the common case allocates nothing and hands back
		// cells unchanged.
		List<BlockPos> extra = null;
		final Iterator<KineticBlockEntity> it = tracked(level).iterator();
		while (it.hasNext()) {
			final KineticBlockEntity be = it.next();
			if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof BntFlangedCogwheelBlock)) {
				// Removed or replaced: stop tracking it.
				it.remove();
				continue;
			}
			final BlockPos pos = be.getBlockPos();
			// Bounds are inclusive cell coordinates: with the box spanning x 2..5, a cog at x 7
			// passes and one at x 8 is rejected.
			if (!BntFlangedCogwheelBlock.physics(be.getBlockState())
				|| pos.getX() < minX - REACH || pos.getX() > maxX + REACH
				|| pos.getY() < minY - REACH || pos.getY() > maxY + REACH
				|| pos.getZ() < minZ - REACH || pos.getZ() > maxZ + REACH) {
				// Physics off, or too far from the queried box.
				continue;
			}
			// Cogs inside the box are already yielded by cells, so adding them again would visit
			// them twice.
			if (pos.getX() >= minX && pos.getX() <= maxX
				&& pos.getY() >= minY && pos.getY() <= maxY
				&& pos.getZ() >= minZ && pos.getZ() <= maxZ) {
				// Already among the queried cells.
				continue;
			}
			if (extra == null) {
				extra = new ArrayList<>();
			}
			extra.add(pos);
		}
		if (extra == null) {
			return cells;
		}
		final List<BlockPos> added = extra;
		// The result is lazy: each iterator() walks cells afresh and then the positions gathered
		// during this call.
		return () -> Iterators.concat(cells.iterator(), added.iterator());
	}

	/**
	 * The given shapes plus the entity collision shapes of tracked cogs near the box, placed at
	 * their block positions, wherever they intersect the box.
	 */
	public static List<VoxelShape> withDisplacedShapes(final Level level, final AABB box, final List<VoxelShape> shapes) {
		// Copied on the first addition only, so the caller's list is never modified.
		List<VoxelShape> combined = null;
		final Iterator<KineticBlockEntity> it = tracked(level).iterator();
		while (it.hasNext()) {
			final KineticBlockEntity be = it.next();
			if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof final BntFlangedCogwheelBlock cogwheel)) {
				it.remove();
				continue;
			}
			final BlockPos pos = be.getBlockPos();
			// The box is in world doubles and a cog's cell spans pos to pos+1, widened by REACH.
			// With box.minX 10.0, a cog at x 7 gives 7+1+2 = 10, which is not below 10, so it is
			// kept; x 6 is rejected.
			if (!BntFlangedCogwheelBlock.physics(be.getBlockState())
				|| pos.getX() + 1 + REACH < box.minX || pos.getX() - REACH > box.maxX
				|| pos.getY() + 1 + REACH < box.minY || pos.getY() - REACH > box.maxY
				|| pos.getZ() + 1 + REACH < box.minZ || pos.getZ() - REACH > box.maxZ) {
				continue;
			}
			// The shape is relative to the block, which is why it is moved to the block position
			// before testing.
			final VoxelShape shape = cogwheel.entityCollisionShape(be.getBlockState(), level, pos);
			if (shape.isEmpty()) {
				continue;
			}
			final VoxelShape placed = shape.move(pos.getX(), pos.getY(), pos.getZ());
			// Only the shape's bounding box is compared, so a shape whose bounds overlap the box
			// is added even where its geometry does not.
			if (!placed.bounds().intersects(box)) {
				// Near the box, but the shape itself misses it.
				continue;
			}
			if (combined == null) {
				combined = new ArrayList<>(shapes);
			}
			combined.add(placed);
		}
		return combined == null ? shapes : combined;
	}
}
