/*
 * Works out a flanged cogwheel's current width in quarters from whether it is wide, according to
 * BntCogwheelPairing, and from its TRIM value. From that width it derives a scale factor, a track
 * width in pixels and the flange shift used for shapes. Trim edits are clamped or wrapped to
 * maxTrim, which depends on wideness. A bulk setter writes one trim across many positions with
 * full block updates. chainQuarters scans the gear's chain, when it has one, for the widest
 * supported cogwheel, so every gear in a run can share one width.
 */
package dev.brivetro.bitsntracks.content;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A flanged cogwheel's width in quarters: {@link #SINGLE} for a small gear, {@link #PAIR}
 * for a wide one, less its {@link #TRIM trim}.
 */
public final class BntCogwheelWidth {

    /** The trim state: 0 = untrimmed. */
    public static final IntegerProperty TRIM = IntegerProperty.create("trim", 0, 3);

    /** Full width of a gear that is not wide, in quarters. */
    public static final int SINGLE = 4;
    /** Full width of a wide gear, in quarters. */
    public static final int PAIR = 8;

    public static final double FLANGE_INNER = 4.5;
    /** Rim available to the flange shift on a gear that is not wide. */
    private static final double SINGLE_RIM = 3.5;
    /** Rim available to the flange shift on a wide gear. */
    private static final double WIDE_RIM = 11.5;
    /** What the flange shift always leaves of the rim. */
    private static final double MIN_RIM = 0.5;

    private BntCogwheelWidth() {}

    /** {@code state}'s trim, or 0 for anything else. */
    public static int trim(BlockState state) {
        // A block without TRIM counts as untrimmed, so its quarters equal its full width.
        return state.hasProperty(TRIM) ? state.getValue(TRIM) : 0;
    }

    /** The most this gear may be trimmed: 3 for a wide gear, 2 otherwise. */
    public static int maxTrim(BlockState state) {
        // A wide gear can go down to 8 - 3 = 5 quarters and a single gear to 4 - 2 = 2; TRIM
        // itself allows 3 on any state, and withTrim and stepped apply this tighter bound.
        return BntCogwheelPairing.isWide(state) ? 3 : 2;
    }

    /** The untrimmed width in quarters: {@link #PAIR} for a wide gear, {@link #SINGLE} otherwise. */
    public static int full(BlockState state) {
        return BntCogwheelPairing.isWide(state) ? PAIR : SINGLE;
    }

    /** The quarters {@code state} currently carries. */
    public static int quarters(BlockState state) {
        // For example, a wide gear at trim 1 gives 7, and a single gear at trim 2 gives 2.
        return full(state) - trim(state);
    }

    /** {@link #quarters This gear}'s width as a share of {@link #full}. */
    public static double scale(BlockState state) {
        // For example, 7 quarters of 8 give 0.875, and 2 of 4 give 0.5.
        return (double) quarters(state) / full(state);
    }

    /** The track width in pixels for {@code quarters}. */
    public static int trackPixels(int quarters) {
        // Above SINGLE the width is 4q - 4 (8 quarters give 28, 5 give 16); at or below it is 4q -
        // 2 (4 give 14, 2 give 6).
        return quarters > SINGLE ? (SINGLE * quarters - SINGLE) : (SINGLE * quarters - SINGLE / 2);
    }

    /**
     * The flange shift at {@code trim}: two pixels per trim step, capped so that at least
     * {@link #MIN_RIM} of the rim remains.
     */
    public static double flangeShift(boolean wide, int trim) {
        double rim = wide ? WIDE_RIM : SINGLE_RIM;
        // The cap is 11 for a wide gear and 3 for a single one; e.g. a single gear at trim 2 asks
        // for 4 and gets 3, while a wide gear at trim 3 gets 6.
        return Math.min(2D * trim, rim - MIN_RIM);
    }

    /** {@code state} with its trim set to {@code trim}, clamped to {@code [0, maxTrim(state)]}. */
    public static BlockState withTrim(BlockState state, int trim) {
        // setValue returns the holder itself when the value is unchanged, so an unchanged trim,
        // like a state without TRIM, comes back as the same instance.
        return state.hasProperty(TRIM)
            ? state.setValue(TRIM, Math.max(0, Math.min(trim, maxTrim(state))))
            : state;
    }

    /** The trim stepped one toward {@code delta}'s sign, wrapping within {@code [0, maxTrim]}. */
    public static int stepped(BlockState state, int delta) {
        // Wraps modulo maxTrim + 1: a wide gear at 3 stepping up gives 0, and a single gear at 0
        // stepping down gives 2; only delta's sign counts, and a delta of 0 keeps the current
        // trim.
        return Math.floorMod(trim(state) + Integer.signum(delta), maxTrim(state) + 1);
    }

    // #region bulk adjust

    /** Set {@code positions} to {@code trim}; reports whether any block changed. */
    public static boolean apply(Level level, Collection<BlockPos> positions, int trim) {
        boolean acted = false;
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            BlockState set = withTrim(state, trim);
            // The identity check means unchanged and TRIM-less blocks are never rewritten, and a
            // listed duplicate is written only once.
            if (set != state) {
                // UPDATE_ALL notifies neighbours and sends the change to clients.
                level.setBlock(pos, set, Block.UPDATE_ALL);
                acted = true;
            }
        }
        return acted;
    }

    // #endregion bulk adjust

    // #region the run's width

    /**
     * The widest {@link #quarters} among the supported cogwheels on this gear's chain, or this
     * gear's own quarters when it has no chain. Falls back to {@link #SINGLE}.
     */
    public static int chainQuarters(KineticBlockEntity be) {
        Level level = be.getLevel();
        // Without a level there is no chain lookup, so the gear falls back to its own quarters.
        BlockPos origin = level == null ? null : BntChains.controllerPos(be);
        CogwheelChain chain = origin == null ? null : BntChains.chainAt(level, origin);
        if (chain == null) return quarters(be.getBlockState());

        int widest = 0;
        for (PathedCogwheelNode node : chain.getChainPathCogwheelNodes()) {
            // Node positions are local and offset from the chain's controller; e.g. a node at (2,
            // 0, 0) is read two blocks east of it.
            BlockState state = level.getBlockState(origin.offset(node.localPos()));
            if (BntCogwheelPairing.supports(state)) widest = Math.max(widest, quarters(state));
        }
        // Zero means no supported node was found on the chain, so SINGLE is returned instead of a
        // zero width.
        return widest == 0 ? SINGLE : widest;
    }

    // #endregion the run's width
}
