/*
 * Checks the belt math for cogwheel chains. It covers tangent runs between wheels, taut loop
 * length, slack surplus and sag, the drape profile along a span, and finding the run that an edit
 * refers to. All of these are called with plain numbers or freshly built chain values and compared
 * within E.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import static org.junit.jupiter.api.Assertions.*;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.*;
import it.unimi.dsi.fastutil.ints.IntIntPair;
import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BeltGeometryTest extends HostTest {
    /**
     * Absolute tolerance for the double comparisons here.
     */
    private static final double E = 1e-9;

    /** Rules: tangent runs by side, no run for overlapping wheels, taut loops and the no-lap touch. */
    @Test
    void solverRules() {
        // The third and sixth arguments act as signed radii: both set to 1 gives the run along y =
        // -1, and both set to -1 gives the run along y = 1.
        assertArrayEquals(new double[] {0, -1, 4, -1}, BntBeltSolver.tangent(0, 0, 1, 4, 0, 1), E);
        assertArrayEquals(new double[] {0, 1, 4, 1}, BntBeltSolver.tangent(0, 0, -1, 4, 0, -1), E);
        double[] crossed = BntBeltSolver.tangent(0, 0, 1, 4, 0, -1);
        // Opposite signs give a crossed run of length √(4² − (1+1)²) = √12.
        assertEquals(Math.sqrt(12), Math.hypot(crossed[2] - crossed[0], crossed[3] - crossed[1]), E);
        // The centres are 1.5 apart and the radii sum to 2, so the wheels overlap and there is no
        // crossed run.
        assertNull(BntBeltSolver.tangent(0, 0, 1, 1.5, 0, -1));

        // Two unit wheels 4 apart: two straight runs of 4 plus one full turn, 2π.
        double two = 8 + 2 * Math.PI;
        assertEquals(two, BntBeltSolver.tautLength(new double[] {0, 4}, new double[] {0, 0}, new double[] {1, 1}, new int[] {1, 1}), E);
        // A third wheel on the line between them adds nothing to the taut length.
        assertEquals(two, BntBeltSolver.tautLength(new double[] {0, 2, 4}, new double[3], new double[] {1, 1, 1}, new int[] {1, 1, 1}), E);
        // A 3×3 square of radius-0.5 wheels: four runs of 3, plus wraps that total one turn, π.
        assertEquals(12 + Math.PI, BntBeltSolver.tautLength(new double[] {0, 3, 3, 0}, new double[] {0, 0, 3, 3},
                new double[] {0.5, 0.5, 0.5, 0.5}, new int[] {1, 1, 1, 1}), E);
        // One wheel, or two wheels on opposite sides, gives no loop, and the result is
        // Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, BntBeltSolver.tautLength(new double[] {0}, new double[1], new double[] {1}, new int[] {1}));
        assertEquals(Double.MAX_VALUE, BntBeltSolver.tautLength(new double[] {0, 1}, new double[2], new double[] {1, 1}, new int[] {1, -1}));
    }

    /** Rules: surplus with tension clamped to 0..1, sag from surplus, sign and empty span. */
    @Test
    void slackRules() {
        assertEquals(0.75, BntBeltLinks.surplus(20, 0.5f, 9), E);
        // Tension is clamped to 0..1: 3 acts as 1, giving 0.5, and -1 acts as 0, giving 1.0.
        assertEquals(0.5, BntBeltLinks.surplus(20, 3f, 9), E);
        assertEquals(1.0, BntBeltLinks.surplus(20, -1f, 9), E);
        // Too little length gives a negative surplus.
        assertEquals(-4.0, BntBeltLinks.surplus(10, 0f, 9), E);
        // This matches the shallow-parabola relation h = √(3·L·s/8): √(3·4·0.25/8) = √0.375. A
        // negative surplus gives a negative sag, and a zero span gives 0.
        assertEquals(Math.sqrt(0.375), BntBeltTension.sagFromSurplus(4, 0.25), E);
        assertEquals(-Math.sqrt(0.375), BntBeltTension.sagFromSurplus(4, -0.25), E);
        assertEquals(0.0, BntBeltTension.sagFromSurplus(0, 1));
    }

    /** Rules: the drape's parabola, its vertical part off a slanted chord, and the spans left straight. */
    @Test
    void drapeRules() {
        Vec3 flat = new Vec3(4, 0, 0);
        // A chord of length 4 sampled in 4 steps: the parabola 4·h·t·(1−t) gives 0.15 at t = 1/4
        // and 0.2 at the middle, both downward.
        assertArrayEquals(new double[] {0, -0.15, -0.2, -0.15, 0}, BntBeltDrape.profile(Vec3.ZERO, flat, 4, 0.2, true), E);
        // With the extra false flag, a negative sag bows upward instead of being dropped.
        assertArrayEquals(new double[] {0, 0.2, 0}, BntBeltDrape.profile(Vec3.ZERO, flat, 2, -0.2, true, false), E);
        // On the (3, 4) chord of length 5, 0.12 is 0.2 times 3/5, while the true flag keeps the
        // full 0.2.
        assertArrayEquals(new double[] {0, -0.12, 0}, BntBeltDrape.profile(Vec3.ZERO, new Vec3(3, 4, 0), 2, 0.2, false), E);
        assertArrayEquals(new double[] {0, -0.2, 0}, BntBeltDrape.profile(Vec3.ZERO, new Vec3(3, 4, 0), 2, 0.2, true), E);
        // A negative sag with the default flags, a vertical chord without the flag, and a
        // zero-length chord all stay straight.
        assertArrayEquals(new double[3], BntBeltDrape.profile(Vec3.ZERO, flat, 2, -0.2, true), E);
        assertArrayEquals(new double[3], BntBeltDrape.profile(Vec3.ZERO, new Vec3(0, 4, 0), 2, 0.2, false), E);
        assertArrayEquals(new double[3], BntBeltDrape.profile(Vec3.ZERO, Vec3.ZERO, 2, 0.2, true), E);
    }

    /** Rules: an edit's run resolves for either of its end nodes only; bad indices and short chains give none. */
    @Test
    void chainEditRules() {
        PathedCogwheelNode node = new PathedCogwheelNode(1, false, Direction.Axis.Z, BlockPos.ZERO, true);
        CogwheelChain chain = new CogwheelChain(BntCogwheelChainTypes.INDUSTRIAL_BELT_CHAIN.get(), Collections.nCopies(4, node));
        // The closing run, from the last node back to the first.
        IntIntPair run = IntIntPair.of(3, 0);
        // Positions wrap modulo the four nodes, so 3.5 and -0.5 both land on run 3→0, and either
        // of its end nodes resolves it.
        assertEquals(run, BntChainEdit.segmentForNodeIndex(chain, 3, 3.5f));
        assertEquals(run, BntChainEdit.segmentForNodeIndex(chain, 0, 3.5f));
        assertEquals(run, BntChainEdit.segmentForNodeIndex(chain, 0, -0.5f));
        // 5.2 wraps to 1.2, which is on run 1→2, found here from its end node 2.
        assertEquals(IntIntPair.of(1, 2), BntChainEdit.segmentForNodeIndex(chain, 2, 5.2f));
        // Node 1 is not an end of run 3→0, and indices 4 and -1 are out of range.
        assertNull(BntChainEdit.segmentForNodeIndex(chain, 1, 3.5f));
        assertNull(BntChainEdit.segmentForNodeIndex(chain, 4, 3.5f));
        assertNull(BntChainEdit.segmentForNodeIndex(chain, -1, 3.5f));
        // A single-node chain has no run.
        assertNull(BntChainEdit.segmentForNodeIndex(new CogwheelChain(chain.getChainType(), List.of(node)), 0, 0f));
    }
}
