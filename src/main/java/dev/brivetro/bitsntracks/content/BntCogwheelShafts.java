/*
 * Tracks which of a cogwheel's two axis-end shafts are shown, using the SHAFTS block-state
 * property, and offers state edits plus a bulk setter over many positions. Every query and edit
 * goes through hideable. Ends off the gear's axis, the end facing the couple partner, and states
 * lacking SHAFTS therefore always count as shown and are never rewritten. apply reads each block,
 * skips ends that already match, holds back hides where a suspension is mounted, and swaps the
 * rest in through Create's kinetic block entity helper.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.content.suspension.BntSuspension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Per-axis-end cogwheel shafts, kept on the block state as {@link #SHAFTS}.
 *
 * <p>An axis end is {@link #hideable} unless it faces the couple partner; {@link #apply}
 * shows or hides one end across a set of cogwheels, skipping hides on ends that carry a
 * mounted suspension.
 */
public final class BntCogwheelShafts {

    /** Which of the two axis-end shafts are kept. */
    public static final EnumProperty<BntShaftEnds> SHAFTS = EnumProperty.create("shafts", BntShaftEnds.class);

    private BntCogwheelShafts() {}

    public static BntShaftEnds ends(BlockState state) {
        // States without SHAFTS fall back to BOTH, so every query can treat any state the same
        // way.
        return state.hasProperty(SHAFTS) ? state.getValue(SHAFTS) : BntShaftEnds.BOTH;
    }

    /**
     * Can axis end {@code side}'s shaft be hidden? Only on a state with {@link #SHAFTS}, only
     * on the gear's own axis, and never on the end facing its couple partner.
     */
    public static boolean hideable(BlockState state, Direction side) {
        // The short-circuit order means AXIS and the partner are read only on states that carry
        // SHAFTS; when partnerDirection is null, no side equals it, so both axis ends stay
        // hideable.
        return state.hasProperty(SHAFTS)
            && side.getAxis() == state.getValue(RotatedPillarKineticBlock.AXIS)
            && side != BntCogwheelPairing.partnerDirection(state);
    }

    /** Is axis end {@code side}'s shaft shown? */
    public static boolean has(BlockState state, Direction side) {
        return has(state, ends(state), side);
    }

    /** {@link #has} against an already-loaded {@code ends}. */
    public static boolean has(BlockState state, BntShaftEnds ends, Direction side) {
        // An end that can't be hidden always counts as shown; otherwise the stored ends decide by
        // axis direction, e.g. EAST on an X gear asks whether the POSITIVE end is kept.
        return !hideable(state, side) || ends.keeps(side.getAxisDirection());
    }

    /**
     * This gear's axis ends whose shaft can be hidden. Empty for a state without
     * {@link #SHAFTS}.
     */
    public static List<Direction> outerEnds(BlockState state) {
        // At most the two ends of the gear's axis qualify, and the one facing the partner drops
        // out.
        List<Direction> ends = new ArrayList<>(2);
        if (state.hasProperty(SHAFTS)) {
            for (Direction.AxisDirection axisDirection : Direction.AxisDirection.values()) {
                Direction side = Direction
                    .fromAxisAndDirection(state.getValue(RotatedPillarKineticBlock.AXIS), axisDirection);
                if (hideable(state, side)) ends.add(side);
            }
        }
        return ends;
    }

    /** {@code state} with axis end {@code side}'s shaft set to {@code keep}. */
    public static BlockState withShaft(BlockState state, Direction side, boolean keep) {
        // A non-hideable end returns the state unchanged rather than writing SHAFTS.
        return hideable(state, side)
            ? state.setValue(SHAFTS, ends(state).with(side.getAxisDirection(), keep))
            : state;
    }

    /**
     * {@code state} with the shaft on the {@link BntCogwheelPairing#partnerDirection couple-seam}
     * end forced on. A no-op without a seam or without {@code SHAFTS}.
     */
    public static BlockState keepSeam(BlockState state) {
        // This bypasses hideable on purpose, since the seam end is exactly the one hideable
        // refuses; e.g. a partner to the NORTH marks the NEGATIVE end kept.
        Direction seam = BntCogwheelPairing.partnerDirection(state);
        return seam == null || !state.hasProperty(SHAFTS)
            ? state
            : state.setValue(SHAFTS, ends(state).with(seam.getAxisDirection(), true));
    }

    /** {@code state} with its shaft ends flipped. */
    public static BlockState flipped(BlockState state) {
        // Only the kept ends swap sides; AXIS and anything else on the state are left as they are.
        return state.hasProperty(SHAFTS) ? state.setValue(SHAFTS, ends(state).flipped()) : state;
    }

    // #region bulk adjust

    /** The outcome of {@link #apply}: {@code changed} re-laid shafts, {@code held} kept back. */
    public record Result(int changed, int held) {}

    /**
     * Set axis end {@code side}'s shaft to {@code keep} on every gear in {@code positions}
     * where it can be hidden and differs, and count the hides held back by a
     * {@link BntSuspension#mountedOn mounted} suspension.
     */
    public static Result apply(Level level, Collection<BlockPos> positions, Direction side, boolean keep) {
        // Both counters feed the returned Result; held only ever counts refused hides, never
        // shows.
        int changed = 0;
        int held = 0;
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            // A position listed twice is skipped on its second visit once changed, because its
            // state now matches; a held position is counted again.
            if (!hideable(state, side) || has(state, side) == keep) continue;
            // Only hides are blocked; showing a shaft on an end with a mounted suspension always
            // goes through.
            if (!keep && BntSuspension.mountedOn(level, pos, side)) {
                held++;
                continue;
            }
            // The swap goes through KineticBlockEntity.switchToBlockState, Create's helper for
            // replacing a kinetic block's state in place.
            KineticBlockEntity.switchToBlockState(level, pos, withShaft(state, side, keep));
            changed++;
        }
        return new Result(changed, held);
    }

    // #endregion bulk adjust
}
