/*
 * Draws the held tools' outlines and shaft markers through Catnip's outliner, with each box passed
 * under a slot object from the caller. hover, selected and cog all reach box, with shapeBox
 * supplying the block's bounds in world space. marker, markerReach and drawnCentre work out marker
 * boxes and positions. drawnCentre is also what BntToolState.aimedShaft uses to decide which shaft
 * end the crosshair is on. Colours are plain RGB, and widths and sizes are in blocks.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.CogwheelSize;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The lines the held tools draw in the world.
 *
 * <p>Outlines are chased through Catnip's outliner, so they follow the state each tick.
 */
@OnlyIn(Dist.CLIENT)
public final class BntToolVisuals {
    /// --- the palette -------------------------------------------------------------------------- ///

    public static final int HOVER = 0xa4a9ae;
    public static final int SELECTED = 0xf0f3f6;
    public static final int GOOD = 0x77dd77;
    public static final int WARNING = 0xff6655;

    /// --- two widths ------------------------------------------------------------------------- ///

    public static final float THIN = 1 / 64f;
    /**
     * Widths are in blocks: THIN is 1/64 and BOLD is 1/32.
     */
    public static final float BOLD = 1 / 32f;

    /// --- marker sizes ------------------------------------------------------------------------- ///

    /**
     * A marker's half-size across the cogwheel's axis, and how far it pokes past the given half-depth
     * along it.
     */
    private static final double MARKER = 1 / 16d * 1.5;
    /**
     * 1/32 + 1/32 makes 1/16 block; MARKER above is 3/32 block.
     */
    private static final double MARKER_DEPTH = 1 / 32d + 1 / 32d;

    private BntToolVisuals() {
    }

    /** Every colour here is RGB; this adds a full alpha. */
    public static int opaque(int rgb) {
        // Sets the top byte, e.g. 0x77dd77 becomes 0xff77dd77.
        return 0xff000000 | rgb;
    }

    /// --- outlines ----------------------------------------------------------------------------- ///

    /** The visible shape's box, moved into the world; a full block when the shape is empty. */
    public static AABB shapeBox(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        VoxelShape shape = state.getShape(level, pos);
        // The shape's bounds are relative to the block, and so is the unit box from BlockPos.ZERO,
        // so both need the move below.
        AABB box = shape.isEmpty() ? new AABB(BlockPos.ZERO) : shape.bounds();
        return box.move(pos);
    }

    /** Thin outline on what the tool points at. */
    public static void hover(Object slot, ClientLevel level, BlockPos pos) {
        cog(slot, level, pos, BntToolVisuals.HOVER, BntToolVisuals.THIN);
    }

    /** Bold outline on what is chosen. */
    public static void selected(Object slot, ClientLevel level, BlockPos pos) {
        cog(slot, level, pos, BntToolVisuals.SELECTED, BntToolVisuals.BOLD);
    }

    /** Outlines a cogwheel's shape box, inflated by the line width. */
    public static void cog(Object slot, ClientLevel level, BlockPos pos, int colour, float width) {
        // Inflating by the line width keeps the lines just outside the block's surfaces.
        box(slot, BntToolVisuals.shapeBox(level, pos).inflate(width), colour, width);
    }

    public static void box(Object slot, AABB box, int colour, float width) {
        // chaseAABB is called with the same slot on every call, so repeated calls for one slot go
        // to the same outline.
        Outliner.getInstance().chaseAABB(slot, box).colored(colour).lineWidth(width);
    }

    /**
     * A marker box around {@code centre}: {@code halfDepth} plus {@link #MARKER_DEPTH} along the
     * cogwheel's axis, {@link #MARKER} on the other two.
     */
    public static AABB marker(Vec3 centre, Direction.Axis cogAxis, double halfDepth) {
        var halfSize = BntToolVisuals.MARKER;
        double thickness = BntToolVisuals.MARKER_DEPTH;
        // e.g. cogAxis Y and halfDepth 0.125 gives y = 0.1875 and x = z = 0.09375.
        double x = cogAxis == Direction.Axis.X ? halfDepth + thickness : halfSize;
        double y = cogAxis == Direction.Axis.Y ? halfDepth + thickness : halfSize;
        double z = cogAxis == Direction.Axis.Z ? halfDepth + thickness : halfSize;
        return new AABB(centre.x - x, centre.y - y, centre.z - z,
        centre.x + x, centre.y + y, centre.z + z);
    }

    /** How far a marker reaches from the centre: the cogwheel's shape radius in blocks, less the marker's half-size. */
    public static double markerReach(Block block) {
        // shapeRadius is divided by 16; a radius of 8 gives 0.5 - 0.09375 = 0.40625, keeping the
        // marker inside the radius.
        return CogwheelSize.of(block).shapeRadius() / 16.0 - MARKER;
    }

    /** Where {@code pos}'s cogwheel is drawn this frame: the block centre plus its model translation. */
    public static Vec3 drawnCentre(ClientLevel level, BlockPos pos) {
        // The partial tick lets the centre follow the model's translation between ticks.
        return Vec3.atCenterOf(pos).add(BntCogwheels.getModelTranslation(level.getBlockEntity(pos), BntClientCompat.getPartialTick()));
    }
}
