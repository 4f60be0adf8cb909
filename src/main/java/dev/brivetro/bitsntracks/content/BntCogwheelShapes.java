/*
 * Builds every voxel shape a flanged cogwheel can take, a gear body box joined with a full-length
 * shaft pole, into a four-dimensional table during class initialisation, so each lookup is plain
 * array indexing. The body's span along the axis comes from BntCogwheelWidth.flangeShift and the
 * wide side, mirrored for NEGATIVE. Its cross-section comes from the size's shapeRadius.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shapes for the flanged cogwheels.
 *
 * <p>Every shape comes out of a {@link #SHAPES static table} built once, covering every
 * {@link CogwheelSize size}, axis, {@link BntWideSide wide side} and trim.
 */
public final class BntCogwheelShapes {

    /** Lower bound of the gear body along the axis. */
    private static final double GEAR_LOW = 4;
    /**
     * The inner end of a wide gear's body while it is untrimmed.
     */
    private static final double GEAR_HIGH = 12;
    /** Offset added to the flange shift for the outer face of the gear body. */
    private static final double STUB = 2;
    /** The shaft's cross-section bounds. */
    private static final double POLE_LOW = 5;
    private static final double POLE_HIGH = 11;

    /**
     * Must cover every TRIM value, 0 through 3, or indexing by the state's trim would go out of
     * bounds.
     */
    private static final int TRIMS = 4;

    /** {@code [size][axis][side][trim]} - see {@link #build}. */
    private static final VoxelShape[][][][] SHAPES = new VoxelShape
        [CogwheelSize.values().length][Direction.Axis.values().length][BntWideSide.values().length][TRIMS];

    static {
        for (CogwheelSize size : CogwheelSize.values())
            for (Direction.Axis axis : Direction.Axis.values())
                for (BntWideSide side : BntWideSide.values())
                    for (int trim = 0; trim < TRIMS; trim++)
                        SHAPES[size.ordinal()][axis.ordinal()][side.ordinal()][trim] = build(size, axis, side, trim);
    }

    private BntCogwheelShapes() {}

    /** The untrimmed, unpaired gear's shape on {@code axis}. */
    public static VoxelShape get(CogwheelSize size, Direction.Axis axis) {
        // Picks NONE at trim 0, the plain gear whose body spans 4..12 along the axis.
        return SHAPES[size.ordinal()][axis.ordinal()][BntWideSide.NONE.ordinal()][0];
    }

    /** This gear's shape for its axis, wide side and trim. */
    public static VoxelShape get(CogwheelSize size, BlockState state) {
        Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
        return SHAPES[size.ordinal()][axis.ordinal()][BntCogwheelPairing.sideOf(state).ordinal()][BntCogwheelWidth.trim(state)];
    }

    private static VoxelShape build(CogwheelSize size, Direction.Axis axis, BntWideSide side, int trim) {
        boolean wide = side != BntWideSide.NONE;
        // Trimming pushes the outer face inward, with GEAR_LOW as the floor: a single gear at trim
        // 1 (2 + 2 = 4) keeps 4, and only trim 2 (2 + 3 = 5) narrows it.
        double outer = Math.max(GEAR_LOW, STUB + BntCogwheelWidth.flangeShift(wide, trim));
        // A single gear stays centred, e.g. 5..11 at trim 2; a wide gear's inner end reaches the
        // block face once trimmed and stops at 12 otherwise.
        double inner = !wide ? 16 - outer
            : trim > 0 ? 16 : GEAR_HIGH;

        // NEGATIVE mirrors the span to the other end of the block.
        double low = side == BntWideSide.NEGATIVE ? 16 - inner : outer;
        double high = side == BntWideSide.NEGATIVE ? 16 - outer : inner;
        double radius = size.shapeRadius();
        // The pole always runs 0..16 along the axis with a 5..11 cross-section, whatever the trim.
        return Shapes.or(
            box(axis, 8 - radius, 8 + radius, low, high),
            box(axis, POLE_LOW, POLE_HIGH, 0, 16)
        );
    }

    /** A box whose span along {@code axis} is {@code alongLow..alongHigh} and whose
     *  other two spans are {@code acrossLow..acrossHigh}. */
    private static VoxelShape box(Direction.Axis axis, double acrossLow, double acrossHigh, double alongLow, double alongHigh) {
        // The along span fills the axis's own coordinate slot, and the across span fills the other
        // two.
        return switch (axis) {
            case X -> Block.box(alongLow, acrossLow, acrossLow, alongHigh, acrossHigh, acrossHigh);
            case Y -> Block.box(acrossLow, alongLow, acrossLow, acrossHigh, alongHigh, acrossHigh);
            case Z -> Block.box(acrossLow, acrossLow, alongLow, acrossHigh, acrossHigh, alongHigh);
        };
    }
}
