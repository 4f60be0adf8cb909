// Stand-in for Minecraft: a world of block states and block entities held in maps, with recorded sounds, particles and drops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    /**
     * Seeded with 0, so each stub level yields the same sequence; a Minecraft level's random is
     * not fixed.
     */
    private final RandomSource random = RandomSource.create(0L);
    protected final List<Player> players = new ArrayList<>();
    protected long gameTime;
    /** Stand-in: weather flag read by isRainingAt and getRainLevel. */
    public boolean raining;
    /** Stand-in records of what the level was asked to play, show and drop. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<AddedParticle> particles = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record AddedParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    /**
     * Always the empty registry access, where a Minecraft level gives its server's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public List<? extends Player> players() { return players; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Any height is accepted, UPDATE_NEIGHBORS is never read so no neighbour gets neighborChanged,
     * and shape updates recurse with no depth limit; Minecraft rejects positions outside build
     * height, notifies neighbours under that flag and bounds the recursion.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        // onRemove runs only when the block type changes, on client and server alike; Minecraft
        // calls it on every state change, on the server only.
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            if (be != null) {
                be.setRemoved();
                blockEntities.remove(pos);
            }
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity created = eb.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                }
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0)
            for (Direction dir : Direction.values()) {
                BlockPos npos = pos.offset(dir.getNormal());
                BlockState neighbour = getBlockState(npos);
                BlockState updated = neighbour.updateShape(dir.getOpposite(), state, this, npos, pos);
                if (updated != neighbour) setBlock(npos, updated, flags);
            }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and air is always set, where Minecraft leaves the block's fluid in
        // place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block; with drop on a server level its drops are recorded in {@link #dropped}. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        // Always leaves air and plays no break effect; Minecraft leaves the block's fluid and
        // plays the break sound and particles.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof ServerLevel server) {
            LootParams.Builder params = new LootParams.Builder(server)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                    .withParameter(LootContextParams.BLOCK_STATE, state);
            BlockEntity be = getBlockEntity(pos);
            if (be != null) params.withParameter(LootContextParams.BLOCK_ENTITY, be);
            for (ItemStack stack : state.getDrops(params)) Block.popResource(this, pos, stack);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Syncs a changed block to clients; only a server level with a client mirror does anything. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Runs the ticker of every block entity whose block offers one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    public boolean isLoaded(BlockPos pos) { return !unloadedChunks.contains(chunk(pos)); }

    /** Stand-in: marks the chunk holding pos as unloaded. */
    public void unload(BlockPos pos) { unloadedChunks.add(chunk(pos)); }

    private static long chunk(BlockPos pos) { return ((long) (pos.getX() >> 4) << 32) ^ (pos.getZ() >> 4 & 0xFFFFFFFFL); }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new AddedParticle(options, x, y, z, dx, dy, dz));
    }

    /**
     * Ignores pos; Minecraft also needs open sky and a biome with rain there.
     */
    public boolean isRainingAt(BlockPos pos) { return raining; }
    /**
     * partialTick is ignored and the level jumps between 0 and 1, with no fade as in Minecraft.
     */
    public float getRainLevel(float partialTick) { return raining ? 1f : 0f; }

    /** The collision shapes, moved into the world, of the blocks that touch the box. */
    public List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        BlockPos from = new BlockPos(floor(box.minX) - 1, floor(box.minY) - 1, floor(box.minZ) - 1);
        BlockPos to = new BlockPos(floor(box.maxX) + 1, floor(box.maxY) + 1, floor(box.maxZ) + 1);
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            BlockState state = getBlockState(pos);
            if (state.isAir()) continue;
            VoxelShape shape = state.getCollisionShape(this, pos, context).move(pos.getX(), pos.getY(), pos.getZ());
            if (!shape.isEmpty() && shape.bounds().intersects(box)) shapes.add(shape);
        }
        return shapes;
    }

    /** Walks the ray block by block and returns the first hit on the chosen shapes, or a miss at the end point. */
    public BlockHitResult clip(ClipContext context) {
        // Fluids are never tested, and when from equals to the start block is still checked, where
        // Minecraft returns a miss at once.
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        double[] o = {from.x, from.y, from.z}, v = {d.x, d.y, d.z}, step = new double[3], next = new double[3];
        int[] p = new int[3];
        for (int i = 0; i < 3; i++) {
            p[i] = floor(o[i]);
            step[i] = v[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / v[i]);
            next[i] = v[i] == 0 ? Double.POSITIVE_INFINITY : (v[i] > 0 ? p[i] + 1 - o[i] : o[i] - p[i]) * step[i];
        }
        while (true) {
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            BlockHitResult hit = context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos);
            if (hit != null) return hit;
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[i] > 1) break;
            p[i] += v[i] > 0 ? 1 : -1;
            next[i] += step[i];
        }
        return BlockHitResult.miss(to, Direction.getNearest(from.subtract(to)),
                new BlockPos(floor(to.x), floor(to.y), floor(to.z)));
    }

    private static int floor(double v) { return (int) Math.floor(v); }
}
