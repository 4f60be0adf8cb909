/*
 * Runs belts and tank treads on flanged cogwheels end to end in a paired server and client world:
 * chaining by item use, belt tension with the alignment lever, fitting, stripping and dropping
 * grousers, and the rules for planning chain edits. Fixtures either build a two-cog chain through
 * real use-key events or wire a four-cog square belt straight into both levels. Each test then
 * asserts on the server level, the client level, the held stack, played sounds and advancements.
 * Payloads sent with sendToServer cover the server's refusals: wrong item, out of reach and
 * unloaded chunk.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import static com.kipti.bnb.content.kinetics.cogwheel_chain.edit.CogwheelChainPartialEditInsertionPlanner.plan;
import static com.kipti.bnb.content.kinetics.cogwheel_chain.edit.CogwheelChainPartialEditInsertionPlanner.resolveBetweenNodesSegment;
import static com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChainCandidate.getForBlock;
import static dev.brivetro.bitsntracks.index.BitsNTracksBlocks.*;
import static net.neoforged.neoforge.network.PacketDistributor.sendToServer;
import static org.junit.jupiter.api.Assertions.*;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.edit.CogwheelChainPartialEdit;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.*;
import com.kipti.bnb.content.kinetics.cogwheel_chain.segment.CogwheelChainSegment;
import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainInteractionHandler;
import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import com.kipti.bnb.content.kinetics.cogwheel_chain.world.CogwheelChainWorld;
import com.kipti.bnb.registry.content.blocks.BnbKineticBlocks;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import dev.brivetro.bitsntracks.*;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.*;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;
import dev.brivetro.bitsntracks.interaction.*;
import java.util.*;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.Direction.Axis;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class BeltTest extends HostTest {
    /**
     * C is the chain's controller position in every fixture, B lies three blocks east of it for
     * the two-cog chain, and FREE is a spot away from any chain.
     */
    static final BlockPos C = new BlockPos(-1, 0, 2), B = C.offset(3, 0, 0), FREE = new BlockPos(1, -2, 2);
    /**
     * L holds the corners of a 3-block square relative to the controller, in the order the belt
     * visits them; NODES are the same corners in world positions, so NODES[0] equals C.
     */
    static final BlockPos[] L = {BlockPos.ZERO, new BlockPos(3, 0, 0), new BlockPos(3, 3, 0), new BlockPos(0, 3, 0)};
    static final BlockPos[] NODES = {C, C.offset(L[1]), C.offset(L[2]), C.offset(L[3])};
    static final CogwheelChainType BELT = BntCogwheelChainTypes.INDUSTRIAL_BELT_CHAIN.get();
    /**
     * FOREIGN is a chain type built with only the grouser as its related item, so it is neither
     * the industrial belt nor the tank tread.
     */
    static final CogwheelChainType FOREIGN = new CogwheelChainType.Builder().relatedItem(BitsNTracksItems.GROUSER).build();

    /**
     * Every cog in these tests stands on axis Z, so chains lie in the XY plane where the L offsets
     * vary.
     */
    private static BlockState cog(Supplier<Block> block) {
        return block.get().defaultBlockState().setValue(BlockStateProperties.AXIS, Axis.Z);
    }

    /** Two medium flanged cogwheels on axis Z three blocks apart, chained by using the held chain item on each through the game's events. */
    private void chainWith(String chainItem, int count) {
        // Flag 3 also sends the change to the client, so both levels have the cogs before the
        // uses.
        level.setBlock(C, cog(MEDIUM_FLANGED_COGWHEEL), 3);
        level.setBlock(B, cog(MEDIUM_FLANGED_COGWHEEL), 3);
        hold(new ItemStack(item(chainItem), count));
        // The first use picks the start cog and the second completes the chain; if either use is
        // not taken, the test fails here.
        assertTrue(use(C));
        assertTrue(use(B));
    }

    /** Uses the held item on a block's south face through the client's tick and use key; whether the use was taken. */
    private boolean use(BlockPos pos) {
        // Aiming and one client tick come before the key event, so the use is posted with the cog
        // targeted.
        aim(pos, Direction.SOUTH);
        tick(1);
        var event = new InputEvent.InteractionKeyMappingTriggered(1, Minecraft.getInstance().options.keyUse, InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(event);
        // A canceled event means a handler took the use; an untaken use leaves it uncanceled.
        return event.isCanceled();
    }

    /** Four physics small cogwheels on axis Z, a 3-block square belted counter-clockwise, on both sides. */
    private List<PathedCogwheelNode> belt() {
        // Both levels' chains are built from this one node list, and each node carries its corner
        // L[i] as its offset from the controller.
        List<PathedCogwheelNode> nodes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // The belt fixture sets PHYSICS on every cog and attaches the chain by hand rather
            // than through item use.
            level.setBlock(NODES[i], cog(SMALL_FLANGED_COGWHEEL).setValue(BntFlangedCogwheelBlock.PHYSICS, true), 3);
            nodes.add(new PathedCogwheelNode(1, false, Axis.Z, L[i], true));
        }
        // The chain is built separately for the server level and the client, so each side has its
        // own CogwheelChain and behaviours.
        for (Level l : List.of(level, client)) {
            CogwheelChain chain = new CogwheelChain(BELT, nodes);
            for (int i = 0; i < 4; i++) {
                SmartBlockEntity be = (SmartBlockEntity) l.getBlockEntity(NODES[i]);
                CogwheelChainBehaviour b = new CogwheelChainBehaviour(be);
                be.attachBehaviourLate(b);
                // Only the controller at C owns the chain; each other node stores the negated
                // corner as its way back to C, e.g. NODES[2] gets (-3, -3, 0).
                if (i == 0) b.setControlledChain(chain);
                else b.setControllerOffset(new BlockPos(-L[i].getX(), -L[i].getY(), 0));
            }
            // Registration and the engagement rebuild run once per level, after all four
            // behaviours are attached.
            CogwheelChainWorld.get(l).add(C, chain);
            BntChainEngagement.rebuild(l, C);
        }
        return nodes;
    }

    private static KineticBlockEntityPhysicsAccess at(Level l, BlockPos p) {
        return (KineticBlockEntityPhysicsAccess) l.getBlockEntity(p);
    }

    private static float tension(Level l) {
        // Tension is read from the controller's block entity, the one that owns the chain.
        return at(l, C).bnt$getBeltTension();
    }

    private Level.PlayedSound lastSound() {
        // Returns the newest sound recorded by the server level; it throws if nothing has played.
        return level.sounds.get(level.sounds.size() - 1);
    }

    private void leverOnBelt() {
        ItemStack lever = new ItemStack(item("cog_alignment_lever"));
        // Tension mode makes the following use on a belt cog select that cog's chain.
        CogAlignmentLeverItem.setMode(lever, BntLeverMode.TENSION);
        hold(lever);
        // Aiming at NODES[1] rather than the controller means the selection has to reach the chain
        // from a plain node.
        aim(NODES[1], Direction.SOUTH);
        tick(1);
        scroll(0); // nothing selected: resets the scroll carry
        // The result of this use is not checked here; callers see the selection through what later
        // scrolls do.
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, Minecraft.getInstance().options.keyUse, InteractionHand.MAIN_HAND));
    }

    private static void scroll(double notches) {
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(notches));
    }

    /** In tension mode a use on a belt cog selects its chain and a scroll notch tightens it one step. */
    @Test
    void leverScrollTightensBelt() {
        belt();
        leverOnBelt();
        scroll(1);
        tick(1);
        // One notch from an untensioned belt is one 0.1 step, and after the tick both sides read
        // it.
        assertEquals(0.1f, tension(level));
        assertEquals(0.1f, tension(client));
        assertEquals(AllSoundEvents.SCROLL_VALUE.getMainEvent(), lastSound().sound());
        assertEquals(0.86f, lastSound().pitch(), 1e-6);
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("tension")));
    }

    /** Rules: loosening earns no award; four steps a tick; ten land exactly on taut, then deny; lost on deselect; server checks. */
    @Test
    void tensionRules() {
        belt();
        leverOnBelt();
        // Starting at 0.5 makes a loosening visible: the false payload lowers tension by one step
        // to 0.4.
        at(level, C).bnt$setBeltTension(0.5f);
        sendToServer(new BntBeltTensionPayload(C, false));
        assertEquals(0.4f, tension(level));
        assertEquals(1.04f, lastSound().pitch(), 1e-6);
        // Loosening plays its sound but grants no tension advancement.
        assertFalse(player.getAdvancements().isDone(BitsNTracks.asResource("tension")));

        // Seven notches queue seven tightening steps. At four steps a tick, the first tick goes
        // from 0.4 to 0.8 with no denial yet.
        scroll(7);
        tick(1);
        assertEquals(0.8f, tension(level));
        assertTrue(player.notifySounds.isEmpty());
        // The second tick needs only two steps to reach exactly 1.0, the taut limit. The third
        // step is then denied with a notify sound.
        tick(1);
        assertEquals(1.0f, tension(level));
        assertEquals(AllSoundEvents.DENY.getMainEvent(), player.notifySounds.get(0).sound());
        // A queued loosening of three notches is dropped once the lever leaves tension mode, so
        // two ticks later the belt is still at 1.0.
        scroll(-3);
        CogAlignmentLeverItem.setMode(local.getMainHandItem(), BntLeverMode.OFFSET);
        tick(2);
        assertEquals(1.0f, tension(level));

        // Each of the three payloads below is refused: the grouser held instead of the lever, the
        // player 30 blocks away, and the controller's chunk unloaded. Tension and the server sound
        // count stay unchanged.
        int sounds = level.sounds.size();
        hold(new ItemStack(item("grouser")));
        sendToServer(new BntBeltTensionPayload(C, false));
        hold(new ItemStack(item("cog_alignment_lever")));
        player.setPos(30, 0, 30);
        sendToServer(new BntBeltTensionPayload(C, false));
        player.setPos(0, 0, 0);
        level.unload(C);
        sendToServer(new BntBeltTensionPayload(C, false));
        assertEquals(1.0f, tension(level));
        assertEquals(sounds, level.sounds.size());
    }

    /** Grousers used on an industrial belt laid with its item fit and charge the grousers it takes. */
    @Test
    void grouserUseFitsBelt() {
        // Sixty-four belts are enough for the two-cog chain; the grousers are then used on B, the
        // cog that is not the controller.
        chainWith("industrial_belt", 64);
        hold(new ItemStack(item("grouser"), 20));
        assertTrue(use(B));
        // Eleven grousers are fitted and read the same on both cogs and both sides; 20 held minus
        // 11 leaves 9.
        for (Level l : List.of(level, client)) assertEquals(11, at(l, B).bnt$getGrousers());
        assertEquals(11, at(level, C).bnt$getGrousers());
        assertEquals(9, player.getMainHandItem().getCount());
        assertEquals(SoundEvents.NETHERITE_BLOCK_PLACE, lastSound().sound());
        assertTrue(player.getAdvancements().isDone(BitsNTracks.asResource("grousers")));
    }

    /** Rules: cost from the fitted links, accepted types, refusals that cost nothing, creative, wrong item, reach. */
    @Test
    void grouserFitRules() {
        belt();
        // BntBeltLinks.at reports 31 links for the square belt on the client, while the
        // controller's stored link count reads 0.
        assertEquals(31, BntBeltLinks.at(client, C));
        assertEquals(0, at(client, C).bnt$getBeltLinks());
        // Fitting the belt costs 16 grousers; a position with no chain still costs 1.
        assertEquals(16, BntGrousers.cost(level, C));
        assertEquals(1, BntGrousers.cost(level, FREE));
        // The tank tread type, the foreign type and a null chain are all refused.
        assertFalse(BntGrousers.accepts(new CogwheelChain(BntCogwheelChainTypes.TANK_TREAD_CHAIN.get(), List.of())));
        assertFalse(BntGrousers.accepts(new CogwheelChain(FOREIGN, List.of())));
        assertFalse(BntGrousers.accepts(null));

        // Two silent refusals come first: the lever instead of grousers, then grousers from 30
        // blocks away; neither plays a notify sound.
        hold(new ItemStack(item("cog_alignment_lever")));
        sendToServer(new BntGrouserPayload(C));
        player.setPos(30, 0, 30);
        hold(new ItemStack(item("grouser"), 20));
        sendToServer(new BntGrouserPayload(C));
        assertTrue(player.notifySounds.isEmpty());
        player.setPos(0, 0, 0);
        // With 15 held against a cost of 16, the fit is refused with one deny sound, and nothing
        // is taken or fitted.
        hold(new ItemStack(item("grouser"), 15));
        sendToServer(new BntGrouserPayload(C));
        assertEquals(15, player.getMainHandItem().getCount());
        assertEquals(1, player.notifySounds.size());
        assertEquals(0, BntGrousers.at(level, C));

        // In creative the fit goes through without spending anything, and the 16 grousers read
        // from NODES[2] as well.
        player.getAbilities().instabuild = true;
        sendToServer(new BntGrouserPayload(C));
        assertEquals(15, player.getMainHandItem().getCount());
        assertEquals(16, BntGrousers.at(level, NODES[2]));
        // A second fit on a belt that already has grousers is refused with a second notify sound.
        sendToServer(new BntGrouserPayload(C));
        assertEquals(2, player.notifySounds.size());
        // Writing 20 on NODES[3] reads back from NODES[1], so the count is shared across the
        // chain's nodes.
        at(level, NODES[3]).bnt$setGrousers(20);
        assertEquals(20, BntGrousers.at(level, NODES[1]));
    }

    /** Stripping returns the grousers to a survival player once; breaking a node drops them there, server side only. */
    @Test
    void stripAndDropGrousers() {
        belt();
        // Stripping hands the 16 fitted grousers to a survival player in the first slot and clears
        // the count, which the client sees at another node.
        BntGrousers.write(level, C, 16);
        assertTrue(BntGrousers.strip(level, C, player));
        assertEquals(0, at(client, NODES[2]).bnt$getGrousers());
        assertEquals(16, player.getInventory().items.get(0).getCount());
        assertEquals(SoundEvents.NETHERITE_BLOCK_BREAK, lastSound().sound());
        // With nothing fitted, a second strip returns false.
        assertFalse(BntGrousers.strip(level, C, player));
        // In creative, stripping 3 grousers still succeeds, but the slot stays at 16, so none are
        // handed out.
        player.getAbilities().instabuild = true;
        BntGrousers.write(level, C, 3);
        assertTrue(BntGrousers.strip(level, C, player));
        assertEquals(16, player.getInventory().items.get(0).getCount());

        BntGrousers.write(level, C, 5);
        // Replacing a node's block for the physics swap is not a break and drops nothing.
        BntCogwheels.replaceBlockForPhysicsSwap(level, NODES[1], cog(INDUSTRIAL_FLANGED_COGWHEEL));
        assertTrue(level.dropped.isEmpty());
        // Removing a node on the client neither drops the grousers nor clears the count; the
        // server removal drops one stack of all 5.
        client.removeBlock(NODES[2], false);
        assertEquals(5, at(client, C).bnt$getGrousers());
        level.removeBlock(NODES[2], false);
        assertTrue(level.dropped.get(0).is(item("grouser")));
        assertEquals(5, level.dropped.get(0).getCount());
    }

    /** A tank tread used on two medium flanged cogwheels on one axis chains them on both sides for six treads; stone is not picked. */
    @Test
    void treadUsedOnTwoCogwheelsBuildsChain() {
        // Stone refuses the tread use, so nothing is picked and no tread is spent.
        level.setBlock(FREE, Blocks.STONE.defaultBlockState(), 3);
        hold(new ItemStack(item("tank_tread"), 10));
        assertFalse(use(FREE));
        chainWith("tank_tread", 10);
        for (Level l : List.of(level, client)) {
            // Both levels see a tank tread chain controlled from C, with B pointing back to it.
            assertSame(BntCogwheelChainTypes.TANK_TREAD_CHAIN.get(), BntChains.chainAt(l, C).getChainType());
            assertEquals(C, BntChains.controllerPos(l, B));
        }
        // The two-cog chain takes six treads: 10 minus 6 leaves 4.
        assertEquals(4, player.getMainHandItem().getCount());
    }

    /** Rules: candidate flags by size, the edit's run kept on own belts and BnB's on unclaimed chains, refusal of foreign blocks and chained cogs, the run's widest gear read from any gear. */
    @Test
    void chainBuildingRules() {
        List<PathedCogwheelNode> nodes = belt();
        // The four wider cogs each give a different pair of candidate flags, and stone gives no
        // candidate.
        assertEquals(new CogwheelChainCandidate(Axis.Z, false, false), getForBlock(cog(INTERMEDIATE_FLANGED_COGWHEEL)));
        assertEquals(new CogwheelChainCandidate(Axis.Z, false, true), getForBlock(cog(INDUSTRIAL_FLANGED_COGWHEEL)));
        assertEquals(new CogwheelChainCandidate(Axis.Z, true, true), getForBlock(cog(MEDIUM_LARGE_FLANGED_COGWHEEL)));
        assertEquals(new CogwheelChainCandidate(Axis.Z, true, false), getForBlock(cog(LARGE_FLANGED_COGWHEEL)));
        assertNull(getForBlock(Blocks.STONE.defaultBlockState()));

        CogwheelChain unclaimed = new CogwheelChain(BELT, nodes), own = BntChains.chainAt(level, C);
        // The edit targets the segment after node 0 of the fixture's own belt, with 3.5f as its
        // first argument.
        CogwheelChainPartialEdit edit = new CogwheelChainPartialEdit(3.5f, resolveBetweenNodesSegment(own, 0), BELT);
        BlockState tiny = cog(TINY_FLANGED_COGWHEEL), bnb = BnbKineticBlocks.LARGE_FLANGED_COGWHEEL.get().defaultBlockState();
        // On the own belt the plan keeps the edit's segment, and ownGeometry reads false once
        // planning is done.
        assertSame(edit.segment(), plan(own, edit, FREE, cog(MEDIUM_FLANGED_COGWHEEL)).segment());
        assertFalse(BntChainGeometry.ownGeometry());
        // On an unclaimed chain with the same nodes and a tiny cog, the planner resolves the
        // segment after node 3 instead.
        assertEquals(resolveBetweenNodesSegment(unclaimed, 3), plan(unclaimed, edit, FREE, tiny).segment());
        // A BnB cogwheel is refused for the belt type but accepted when the edit carries the
        // foreign type.
        assertNull(plan(own, edit, FREE, bnb));
        assertNotNull(plan(own, new CogwheelChainPartialEdit(3.5f, edit.segment(), FOREIGN), FREE, bnb));
        // With a placement level set, the tiny cog is refused at NODES[1], which already holds a
        // chained cog, and accepted at FREE. The finally clears the level so it does not carry
        // into other tests.
        BntCogwheels.setPlacementLevel(level);
        try {
            assertNull(plan(own, edit, NODES[1], tiny));
            assertNotNull(plan(own, edit, FREE, tiny));
        } finally {
            BntCogwheels.setPlacementLevel(null);
        }
        // After NODES[1] is trimmed to 2, its chain quarters read SINGLE.
        level.setBlock(NODES[1], BntCogwheelWidth.withTrim(level.getBlockState(NODES[1]), 2), 3);
        assertEquals(BntCogwheelWidth.SINGLE, BntCogwheelWidth.chainQuarters((KineticBlockEntity) level.getBlockEntity(NODES[1])));
    }
}
